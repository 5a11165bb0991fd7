/*
 * Checks that AboutUsTracker's listener hears one call per screen visit. Each screen is set up
 * once, in the order about, game, app, and the calls are appended to a string in the order they
 * are heard.
 */
package com.branero.aboutus.util;

import static org.junit.Assert.assertEquals;

import com.branero.aboutus.activities.AboutAppActivity;
import com.branero.aboutus.activities.AboutAppActivityTest;
import com.branero.aboutus.activities.AboutUsActivity;
import com.branero.aboutus.activities.AboutUsGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTrackerTest {

    @Test
    public void listenerHearsEachVisit() {
        final StringBuilder visits = new StringBuilder();
        AboutUsTracker.getInstance().setOnAboutUsTrackerListener(new AboutUsTracker.OnAboutUsTrackerListener() {
            public void onAboutUsVisited() { visits.append("about "); }
            public void onAboutUsGameVisited() { visits.append("game "); }
            // The last call adds no trailing space, so the whole string must equal "about game
            // app".
            public void onAboutAppVisited() { visits.append("app"); }
        });
        Robolectric.buildActivity(AboutUsActivity.class).setup();
        Robolectric.buildActivity(AboutUsGameActivity.class).setup();
        // Zero licences is enough for AboutAppActivity to build, since aboutApp still supplies the
        // required resources.
        Robolectric.buildActivity(AboutAppActivity.class, AboutAppActivityTest.aboutApp(0)).setup();
        assertEquals("about game app", visits.toString());
    }
}
