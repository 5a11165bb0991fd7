/*
 * Drives the help dialog, AyudaActivity, which the map shows as a Dialog. The shown() helper looks
 * it up among Robolectric's shown dialogs. The first test waits for help to appear by itself after
 * a fresh start. It pages to the end, switches off usage statistics, opens About Us and ticks the
 * don't-repeat box, then expects the alert dialog once help ends. The second test opens help from
 * the map's button with billing bound, and checks paging bounds, the buy button and that the
 * don't-repeat box is hidden. The MapProcess rule resets statics and runs the stations server for
 * each test.
 */
package com.branero.plantillaBikes;

import static com.branero.plantillaBikes.MapTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.branero.aboutus.activities.AboutUsActivity;
import com.branero.plantillaBikes.data.CarrilesData;
import com.branero.plantillaBikes.jcdCaux.JcdCauxConnector;
import com.branero.plantillaBikes.vistas.DialogoAlertaAnuncio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AyudaActivityTest {

    @Rule
    public MapProcess process = new MapProcess();

    /** The map's last showing dialog of the given type, or null (an earlier test's map may still show its own). */
    public static <T extends Dialog> T shown(MapActivity map, Class<T> type) {
        T found = null;
        // The dialog's context is a ContextWrapper, so it is matched to this map through its base
        // context, compared by identity.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (type.isInstance(d) && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == map)
                found = type.cast(d);
        return found;
    }

    @Test
    public void showsThreeSecondsAfterAFreshStartPagesToTheEndThenTheMetroAlert() throws Exception {
        // The contract is set before the map starts. With this contract the final assertion
        // expects the DialogoAlertaAnuncio alert after help ends.
        CarrilesData.getInstance().contract = JcdCauxConnector.Contract.Valence;
        MapActivity map = startMap().get();
        // Help doesn't appear at once. The map schedules its startup check on a timer, so the test
        // then idles the looper until the dialog appears.
        assertNull(shown(map, AyudaActivity.class));
        waitFor(() -> shown(map, AyudaActivity.class) != null);
        AyudaActivity help = shown(map, AyudaActivity.class);
        // On the first page there is nowhere to go back to, so the back button is invisible.
        assertEquals(View.INVISIBLE, help.findViewById(R.id.bAtras).getVisibility());

        // Two pages forward comes the usage statistics checkbox. The preference starts out true,
        // and clicking the box clears it.
        help.findViewById(R.id.bAdelante).performClick();
        help.findViewById(R.id.bAdelante).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(map);
        assertTrue(prefs.getBoolean("UsageStatsEnabled", false));
        help.findViewById(R.id.cUsage).performClick();
        assertFalse(prefs.getBoolean("UsageStatsEnabled", true));

        help.findViewById(R.id.bAdelante).performClick();
        help.findViewById(R.id.bAdelante).performClick();
        // After four forward clicks the forward button is gone, which marks the last page.
        assertEquals(View.GONE, help.findViewById(R.id.bAdelante).getVisibility());
        help.findViewById(R.id.bAboutUs).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        // Ticking the don't-repeat box makes mostrarAyudaInicio return false, so help won't open
        // by itself on later starts.
        help.findViewById(R.id.checkBoxNoRepetir).performClick();
        assertFalse(AyudaActivity.mostrarAyudaInicio(map));

        help.findViewById(R.id.bTerminar).performClick();
        // The looper has to run before the dismissal and the follow-up alert take effect.
        idle();
        assertFalse(help.isShowing());
        assertNotNull(shown(map, DialogoAlertaAnuncio.class));
    }

    @Test
    public void helpButtonPagesWithinRangeBuysAndOffersNoDontShowAgain() {
        // Binding billing lets the buy button raise an intent sender request, which is asserted
        // further down.
        connectStore();
        MapActivity map = startMap().get();
        map.findViewById(R.id.bAyuda).performClick();
        AyudaActivity help = shown(map, AyudaActivity.class);
        // Pressing back on the first page leaves it there.
        help.findViewById(R.id.bAtras).performClick();
        assertEquals(View.INVISIBLE, help.findViewById(R.id.bAtras).getVisibility());
        for (int i = 0; i < 3; i++)
            help.findViewById(R.id.bAdelante).performClick();
        help.findViewById(R.id.dialogoComprar).performClick();
        assertNotNull(shadowOf(map).getLastIntentSenderRequest());
        // Five forward clicks in all, one more than the first test needed, still leave the finish
        // button showing.
        for (int i = 0; i < 2; i++)
            help.findViewById(R.id.bAdelante).performClick();
        assertEquals(View.VISIBLE, help.findViewById(R.id.bTerminar).getVisibility());
        // When help is opened from the button, the don't-repeat box is hidden and help stays
        // enabled for start-up.
        assertEquals(View.GONE, help.findViewById(R.id.checkBoxNoRepetir).getVisibility());
        assertTrue(AyudaActivity.mostrarAyudaInicio(map));
    }
}
