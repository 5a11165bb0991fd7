package com.manuelpeinado.faddingactionbar;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int fab__gradient=0x7f0200a9;
        public static final int fab__gradient_light=0x7f0200aa;
        public static final int ic_launcher=0x7f0200c7;
    }
    public static final class id {
        public static final int fab__container=0x7f0b0095;
        public static final int fab__content_top_margin=0x7f0b0096;
        public static final int fab__gradient=0x7f0b0092;
        public static final int fab__header_container=0x7f0b0091;
        public static final int fab__listview_background=0x7f0b0093;
        public static final int fab__scroll_view=0x7f0b0094;
    }
    public static final class layout {
        public static final int fab__header_container=0x7f03002a;
        public static final int fab__listview_container=0x7f03002b;
        public static final int fab__scrollview_container=0x7f03002c;
        public static final int fab__webview_container=0x7f03002d;
    }
    public static final class string {
        public static final int app_name=0x7f070023;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060005;
        public static final int AppTheme=0x7f060006;
    }
}
