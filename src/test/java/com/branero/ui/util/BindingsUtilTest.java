/*
 * Checks that AnnotatedRowDrawer and BindingsUtil.tryFillView copy @UiText, @UiDate and
 * @UiNetImage getter values into the views whose id names the annotations list, carrying on past
 * names the layout lacks.
 */
package com.branero.ui.util;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import com.branero.connections.R;
import com.branero.ui.bindings.*;
import com.branero.ui.images.NetImageView;
import com.branero.ui.lists.adapter.drawers.AnnotatedRowDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Date;

/** Job 36: annotated getters fill a row's text, date and net-image views. */
@RunWith(RobolectricTestRunner.class)
public class BindingsUtilTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void annotatedGettersFillTheRow() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        NetImageView image = new NetImageView(RuntimeEnvironment.getApplication());
        image.setId(com.branero.ui.R.id.image);
        parent.addView(image);
        // The parent holds only a NetImageView with id image, so getPicture's empty address is
        // expected there.
        BindingsUtil.tryFillView(RuntimeEnvironment.getApplication(), parent, new Row());
        assertEquals("", image.getImageUrl());

        View row = new AnnotatedRowDrawer<Row>(R.layout.activity_web_exceptions).drawRow(new Row(), parent);
        // tvCode keeps the title even though getPicture also names it, and tvStackTrace, which
        // nothing binds, stays blank.
        assertEquals("title|title|01-01-1970|", text(row, R.id.tvCode) + "|" + text(row, R.id.tvCause) + "|"
                + text(row, R.id.tvExtraInfo) + "|" + text(row, R.id.tvStackTrace));

        View broken = new AnnotatedRowDrawer<Broken>(R.layout.activity_web_exceptions).drawRow(new Broken(), parent);
        // Broken adds an annotated getter that takes an argument; the test expects the title still
        // filled but the date view left blank.
        assertEquals("title|", text(broken, R.id.tvCode) + "|" + text(broken, R.id.tvExtraInfo));

        View undated = new AnnotatedRowDrawer<Undated>(R.layout.activity_web_exceptions).drawRow(new Undated(), parent);
        assertEquals("title|", text(undated, R.id.tvCode) + "|" + text(undated, R.id.tvExtraInfo));
    }

    public static class Row {
        @UiText(ids = {"tvCode", "tvCause", "noSuchId", "image"})
        public String getTitle() { return "title"; }

        @UiDate(format = "dd-MM-yyyy", ids = {"tvExtraInfo"})
        public Date getWhen() { return new Date(43200000L); }

        @UiNetImage(ids = {"image", "tvCode"})
        public String getPicture() { return ""; }
    }

    /** A date not set yet leaves its view blank. */
    public static class Undated extends Row {
        @UiDate(format = "dd-MM-yyyy", ids = {"tvExtraInfo"})
        public Date getWhen() { return null; }
    }

    public static class Broken extends Row {
        @UiNetImage(ids = {"image"})
        public String getOther(int i) { return ""; }
    }
}
