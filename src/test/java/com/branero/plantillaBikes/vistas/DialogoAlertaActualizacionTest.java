/*
 * Checks when the update alert is due and what its two buttons do. mostrarAlerta answers true on
 * its first call and then on every tenth call after that. The map shows the alert during start.
 * "Later" closes it without starting anything, and "update" closes it and opens the marketURL
 * page.
 */
package com.branero.plantillaBikes.vistas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import static com.branero.plantillaBikes.AyudaActivityTest.shown;
import static com.branero.plantillaBikes.MapTestHelper.*;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.branero.plantillaBikes.MapActivity;

import com.branero.plantillaBikes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogoAlertaActualizacionTest {

    @Test
    public void dueOnTheFirstCallAndThenEveryTenth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Tracing the calls: call 1 is true, calls 2 to 10 are false and call 11 is true.
        assertTrue(DialogoAlertaActualizacion.mostrarAlerta(activity));
        for (int i = 0; i < 9; i++)
            assertFalse(DialogoAlertaActualizacion.mostrarAlerta(activity));
        assertTrue(DialogoAlertaActualizacion.mostrarAlerta(activity));
    }

    @Test
    public void dueAtTheMapsStartLaterClosesItAndUpdateOpensTheStore() throws Exception {
        newProcess();
        Object server = startServer();
        try {
            MapActivity map = startMap().get();
            // Turning off the initial help means the wait below is for the update alert. shown
            // returns the showing dialog of that class, or null.
            PreferenceManager.getDefaultSharedPreferences(map).edit().putBoolean("MostrarAyudaInicial2", false).commit();
            waitFor(() -> shown(map, DialogoAlertaActualizacion.class) != null);
            DialogoAlertaActualizacion alert = shown(map, DialogoAlertaActualizacion.class);
            alert.findViewById(R.id.dialogoMasTarde).performClick();
            assertFalse(alert.isShowing());
            // No activity is started by "later".
            assertNull(shadowOf(map).getNextStartedActivity());

            // The same instance is shown again to test the other button.
            alert.show();
            alert.findViewById(R.id.dialogoActualizar).performClick();
            assertFalse(alert.isShowing());
            Intent store = shadowOf(map).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(map.getString(R.string.marketURL), store.getDataString());
        } finally {
            stopServer(server);
        }
    }
}
