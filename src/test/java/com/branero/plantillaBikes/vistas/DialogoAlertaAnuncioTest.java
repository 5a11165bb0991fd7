/*
 * Checks the announcement alert that the map shows for the Valence contract. Its don't-show-again
 * checkbox switches what mostrarAlerta answers. Its download button closes it and opens a store
 * page, and its accept button closes it. The map's own contract, when left as loaded, gets no
 * alert.
 */
package com.branero.plantillaBikes.vistas;

import static com.branero.plantillaBikes.AyudaActivityTest.shown;
import static com.branero.plantillaBikes.MapTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.branero.plantillaBikes.MapActivity;
import com.branero.plantillaBikes.R;
import com.branero.plantillaBikes.data.CarrilesData;
import com.branero.plantillaBikes.jcdCaux.JcdCauxConnector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogoAlertaAnuncioTest {

    @Rule
    public MapProcess process = new MapProcess();

    @Test
    public void valenceGetsTheMetroAlertWithItsDownloadLinkUntilDontShowAgain() throws Exception {
        // The contract is set on the shared CarrilesData before startMap, since the alert is
        // chosen while the map starts.
        CarrilesData.getInstance().contract = JcdCauxConnector.Contract.Valence;
        MapActivity map = startMap().get();
        PreferenceManager.getDefaultSharedPreferences(map).edit().putBoolean("MostrarAyudaInicial2", false).commit();
        waitFor(() -> shown(map, DialogoAlertaAnuncio.class) != null);
        DialogoAlertaAnuncio alert = shown(map, DialogoAlertaAnuncio.class);
        // Each click toggles the checkbox, and mostrarAlerta reads the choice at once, so the
        // second click makes the alert due again.
        alert.findViewById(R.id.checkBoxNoRepetir).performClick();
        assertFalse(DialogoAlertaAnuncio.mostrarAlerta(map));
        alert.findViewById(R.id.checkBoxNoRepetir).performClick();
        assertTrue(DialogoAlertaAnuncio.mostrarAlerta(map));

        alert.findViewById(R.id.dialogoDescargar).performClick();
        assertFalse(alert.isShowing());
        Intent store = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.branero.metroapp", store.getDataString());

        // The same alert is shown again so its accept button can be checked after download closed
        // it.
        alert.show();
        alert.findViewById(R.id.dialogo_aceptar).performClick();
        assertFalse(alert.isShowing());
    }

    @Test
    public void otherContractsNeverGetIt() {
        // With no contract set, the map keeps the one loaded from the database, which is not
        // Valence.
        assertFalse(DialogoAlertaAnuncio.mostrarAlerta(startMap().get()));
    }
}
