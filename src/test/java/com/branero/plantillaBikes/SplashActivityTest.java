/*
 * Covers the splash screen's three outcomes. It loads CarrilesData in the background and opens the
 * map with its progress sphere full at 100. It reports an error and stays open when the load
 * fails. It opens the map at once when the data is already loaded. Whenever it hands over to the
 * map it also finishes itself.
 */
package com.branero.plantillaBikes;

import static com.branero.plantillaBikes.MapTestHelper.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.branero.plantillaBikes.data.CarrilesData;
import com.branero.plantillaBikes.data.DataBaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void loadsTheDataFillsTheSphereThenOpensTheMap() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in place, so the assertion below can still
        // read it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MapActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(CarrilesData.loaded());
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.splash_esfera)).getProgress());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFailedLoadSaysSoAndBackLeaves() throws Exception {
        // Dropping the Config table before the splash starts makes the data load fail.
        DataBaseManager.instance().getWritableDatabase().execSQL("DROP TABLE Config");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView info = (TextView) splash.findViewById(R.id.progressInfo);
        waitFor(() -> info.getText().toString().equals(splash.getString(R.string.errorCarga)));
        // After a failed load no activity is started, and back is the only way out.
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withTheDataLoadedOpensTheMapAtOnce() {
        // The data is loaded before the splash is built, so its setup alone starts the map without
        // any waiting.
        CarrilesData.getInstance();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MapActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
