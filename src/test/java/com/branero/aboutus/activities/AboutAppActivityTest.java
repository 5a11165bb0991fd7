/*
 * Robolectric tests of AboutAppActivity. aboutApp builds the intent the activity reads: header,
 * image and text resources, a count, and that many numbered ThirdParty extras. The tests check
 * that the screen shows those extras, closes on Home and fails without a required extra. aboutApp
 * is public so that AboutUsTrackerTest can reuse it.
 */
package com.branero.aboutus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branero.aboutus.R;
import com.branero.aboutus.connections.ThirdParty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

    /**
     * The count under KEY_N_THIRD_PARTY must match the numbered keys; with 2 the keys are
     * KEY_THIRD_PARTY followed by 0 and by 1.
     */
    public static Intent aboutApp(int thirdParties) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutAppActivity.class)
                .putExtra(AboutAppActivity.KEY_HEADER_BACKGROUND, R.drawable.bg_white_overlay)
                .putExtra(AboutAppActivity.KEY_FEATURE_IMAGE, R.drawable.ic_action_company)
                .putExtra(AboutAppActivity.KEY_TEXT, R.string.developer1Desc)
                .putExtra(AboutAppActivity.KEY_N_THIRD_PARTY, thirdParties);
        for (int i = 0; i < thirdParties; i++) {
            // ThirdParty is Serializable, which is what lets putExtra carry it.
            intent.putExtra(AboutAppActivity.KEY_THIRD_PARTY + i, new ThirdParty("Lib" + i, "https://lib" + i + ".example", "(c) Maker" + i));
        }
        return intent;
    }

    @Test
    public void showsWhatItsExtrasCarry() {
        AboutAppActivity activity = Robolectric.buildActivity(AboutAppActivity.class, aboutApp(2)).setup().get();
        assertEquals("Pablo writes the apps.", ((TextView) activity.findViewById(R.id.tAppDesc)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.iAppFeature)).getDrawable());
        LinearLayout licenses = (LinearLayout) activity.findViewById(R.id.lLicenses);
        // One row per licence extra; child 1 is the second extra, so the rows keep the order of
        // the keys.
        assertEquals(2, licenses.getChildCount());
        assertEquals("Lib1", ((TextView) licenses.getChildAt(1).findViewById(R.id.tName)).getText().toString());
        assertEquals("https://lib1.example", ((TextView) licenses.getChildAt(1).findViewById(R.id.tUrl)).getText().toString());
        assertEquals("(c) Maker1", ((TextView) licenses.getChildAt(1).findViewById(R.id.tCopyright)).getText().toString());

        // android.R.id.home is the action bar's Up item, and the activity is expected to finish on
        // it.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesMissingExtras() {
        Intent intent = aboutApp(0);
        // Without the feature image, setup must fail with an Error; assertThrows also accepts a
        // subclass of Error.
        intent.removeExtra(AboutAppActivity.KEY_FEATURE_IMAGE);
        assertThrows(Error.class, () -> Robolectric.buildActivity(AboutAppActivity.class, intent).setup());
    }
}
