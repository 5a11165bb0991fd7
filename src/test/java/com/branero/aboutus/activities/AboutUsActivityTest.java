/*
 * Robolectric tests of AboutUsActivity using the about data bundled with the library, with no
 * update fetched. They check the app list, the intent each link starts (store page, mail chooser,
 * website, game screen), the developer descriptions opening one at a time, and the choice of an
 * app's title by the device language.
 */
package com.branero.aboutus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branero.aboutus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void listsBundledAppsAndOpensItsLinks() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        LinearLayout apps = (LinearLayout) activity.findViewById(R.id.lAppsContainer);
        // The bundled data holds two apps, so there are two rows.
        assertEquals(2, apps.getChildCount());
        assertEquals("City Bikes", ((TextView) apps.getChildAt(0).findViewById(R.id.tAppTitle)).getText().toString());

        // Each row has its own store button; row 1's starts a market: URI for that app's package.
        apps.getChildAt(1).findViewById(R.id.vGooglePlay).performClick();
        assertEquals("market://details?id=com.company.example.bustimes", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.vContactUs).performClick();
        // Contact starts a chooser: the mail intent is inside it under EXTRA_INTENT, and the
        // scheme-specific part of a mailto: URI is the address.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("info@company.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
        activity.findViewById(R.id.vVisitSite).performClick();
        assertEquals("http://www.company.example", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.vPlayWithUs).performClick();
        // getNextStartedActivity takes the recorded intents one at a time, so each click is
        // checked before the next one is made.
        assertEquals(AboutUsGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Up on the action bar is expected to finish the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void expandsOneDeveloperAtATime() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Tapping a developer hides the general text and shows that developer's text and arrow,
        // tapping another switches to it, and tapping the open one again brings back the general
        // text.
        activity.findViewById(R.id.vDeveloper1).performClick();
        assertVisible(activity, false, true, false);
        activity.findViewById(R.id.vDeveloper2).performClick();
        assertVisible(activity, false, false, true);
        activity.findViewById(R.id.vDeveloper2).performClick();
        assertVisible(activity, true, false, false);
    }

    /**
     * The flags are for the general description, then developer 1's text and arrow, then developer
     * 2's; each text and its arrow must share one visibility.
     */
    private static void assertVisible(AboutUsActivity activity, boolean general, boolean first, boolean second) {
        assertEquals(general, activity.findViewById(R.id.tDeveloperDesc).getVisibility() == View.VISIBLE);
        assertEquals(first, activity.findViewById(R.id.tDeveloperDesc1).getVisibility() == View.VISIBLE);
        assertEquals(first, activity.findViewById(R.id.iDownGlobus1).getVisibility() == View.VISIBLE);
        assertEquals(second, activity.findViewById(R.id.tDeveloperDesc2).getVisibility() == View.VISIBLE);
        assertEquals(second, activity.findViewById(R.id.iDownGlobus2).getVisibility() == View.VISIBLE);
    }

    @Test
    public void namesAppsInTheDeviceLanguageOrTheFirstGiven() {
        // Locale.setDefault changes the whole JVM, so the finally block restores it for the tests
        // that follow.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("es"));
            assertEquals("Bicis de la ciudad", firstAppTitle());
            // French has no title in the data, so the first language given is expected.
            Locale.setDefault(Locale.FRENCH);
            assertEquals("City Bikes", firstAppTitle());
        } finally {
            Locale.setDefault(saved);
        }
    }

    private static String firstAppTitle() {
        // A new activity on each call, so the title is chosen under the default locale the caller
        // has just set.
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        LinearLayout apps = (LinearLayout) activity.findViewById(R.id.lAppsContainer);
        return ((TextView) apps.getChildAt(0).findViewById(R.id.tAppTitle)).getText().toString();
    }
}
