package com.branero.ui;

public final class R {
	public static final class attr {
		public static final int breakImgDrawable = 2130772006;
		public static final int imgUrl = 2130772005;
		public static final int showLoadingByDefault = 2130772007;
	}
	public static final class drawable {
		public static final int ic_launcher = 2130837703;
	}
	public static final class id {
		public static final int image = 2131427497;
		public static final int progress = 2131427498;
		public static final int progressIndicator = 2131427479;
		public static final int relative_container = 2131427496;
	}
	public static final class layout {
		public static final int loading_row = 2130903086;
		public static final int net_image = 2130903089;
	}
	public static final class string {
		public static final int app_name = 2131165219;
	}
	public static final class style {
		public static final int AppBaseTheme = 2131099653;
		public static final int AppTheme = 2131099654;
	}
	public static final class styleable {
		public static final int NetImageView_breakImgDrawable = 1;
		public static final int NetImageView_imgUrl = 0;
		public static final int NetImageView_showLoadingByDefault = 2;
		public static final int[] NetImageView = { 0x7f010025, 0x7f010026, 0x7f010027 };
	}
}
