package com.branero.plantillaBikes.vistas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
        assertTrue(DialogoAlertaActualizacion.mostrarAlerta(activity));
        for (int i = 0; i < 9; i++)
            assertFalse(DialogoAlertaActualizacion.mostrarAlerta(activity));
        assertTrue(DialogoAlertaActualizacion.mostrarAlerta(activity));
    }

    @Test
    public void laterClosesItAndUpdateOpensTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogoAlertaActualizacion alert = new DialogoAlertaActualizacion(activity);
        alert.show();
        alert.findViewById(R.id.dialogoMasTarde).performClick();
        assertFalse(alert.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        alert.show();
        alert.findViewById(R.id.dialogoActualizar).performClick();
        assertFalse(alert.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.marketURL), store.getDataString());
    }
}
