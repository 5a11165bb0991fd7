/*
 * Checks the map's stopwatch. activarCrono first starts it and afterwards toggles its button row.
 * Reset restarts the count, and close hides the stopwatch. The start time kept under startTimer in
 * the default preferences lets a new start resume a timer begun an hour earlier, while a
 * three-hour-old one is dropped. The count is zero-padded HH:MM:SS, so plain string comparison
 * orders it by time.
 */
package com.branero.plantillaBikes.vistas;

import static com.branero.plantillaBikes.MapTestHelper.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.branero.plantillaBikes.MapActivity;
import com.branero.plantillaBikes.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DragTimerTest {

    @Rule
    public MapProcess process = new MapProcess();

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String count(MapActivity map) {
        return ((TextView) map.findViewById(R.id.textoContador)).getText().toString();
    }

    @Test
    public void firstTapStartsItThenTapsShowResetAndClose() throws Exception {
        MapActivity map = startMap().get();
        View timer = map.findViewById(R.id.timer), buttons = map.findViewById(R.id.layoutBotones);
        assertEquals(View.GONE, timer.getVisibility());
        map.findViewById(R.id.activarCrono).performClick();
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals(View.GONE, buttons.getVisibility());
        long started = prefs.getLong("startTimer", -1);
        // Starting stores a millisecond timestamp, which is positive, while the -1 default here
        // stands for no stored value.
        assertTrue(started > 0);
        waitFor(() -> count(map).compareTo("00:00:01") >= 0);

        // With the timer running, the same button now shows the row of buttons instead of
        // restarting, and tapping the count hides the row again.
        map.findViewById(R.id.activarCrono).performClick();
        assertEquals(View.VISIBLE, buttons.getVisibility());
        map.findViewById(R.id.textoContador).performClick();
        assertEquals(View.GONE, buttons.getVisibility());

        map.findViewById(R.id.textoContador).performClick();
        map.findViewById(R.id.bReset).performClick();
        assertEquals(View.GONE, buttons.getVisibility());
        // Reset stores a later start time and hides the row, so the count drops back to 00:00:00.
        assertTrue(prefs.getLong("startTimer", -1) > started);
        waitFor(() -> count(map).equals("00:00:00"));

        map.findViewById(R.id.activarCrono).performClick();
        map.findViewById(R.id.bClose).performClick();
        assertEquals(View.GONE, timer.getVisibility());
        // Close writes -1 rather than removing the key, since the default 0 passed here is not
        // what comes back.
        assertEquals(-1, prefs.getLong("startTimer", 0));
    }

    @Test
    public void aRunningTimerResumesAfterARestartWithinTwoHours() throws Exception {
        // A start one hour back is picked up at launch and counted from, so the text begins
        // 01:00:0.
        prefs.edit().putLong("startTimer", System.currentTimeMillis() - 3600 * 1000).commit();
        ActivityController<MapActivity> controller = startMap();
        MapActivity map = controller.get();
        assertEquals(View.VISIBLE, map.findViewById(R.id.timer).getVisibility());
        waitFor(() -> count(map).startsWith("01:00:0"));
        controller.destroy();

        // Three hours back is too old, so the next launch leaves the timer hidden.
        prefs.edit().putLong("startTimer", System.currentTimeMillis() - 3 * 3600 * 1000).commit();
        // newProcess makes the stored value be read as on a new launch.
        newProcess();
        MapActivity later = startMap().get();
        assertEquals(View.GONE, later.findViewById(R.id.timer).getVisibility());
        // Started again, it counts from now, not from the old start.
        later.findViewById(R.id.activarCrono).performClick();
        waitFor(() -> count(later).equals("00:00:01"));
    }
}
