/*
 * Checks CarrilesData as loaded from the app's database: its contract, starting centre and bounds,
 * its lanes with the progress callback, and the yearly activity period that Config can carry. The
 * last test checks that the map shows a notice when today falls outside that period. setPeriod
 * changes the Config table in place. Each test that needs a period calls it before constructing
 * CarrilesData, so the constructor reads the new columns.
 */
package com.branero.plantillaBikes.data;

import static com.branero.plantillaBikes.MapTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;

import com.branero.plantillaBikes.R;
import com.branero.plantillaBikes.jcdCaux.JcdCauxConnector;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarrilesDataTest {

    /** Gives Config the activity-period columns, which the shipped data leaves out. */
    private static void setPeriod(String inicio, String fin) {
        SQLiteDatabase db = DataBaseManager.instance().getWritableDatabase();
        // SQLite's ADD COLUMN fails on a column that already exists, so setPeriod can run only
        // once against a given database.
        db.execSQL("ALTER TABLE Config ADD COLUMN periodoActividad INTEGER");
        db.execSQL("ALTER TABLE Config ADD COLUMN inicio TEXT");
        db.execSQL("ALTER TABLE Config ADD COLUMN fin TEXT");
        // The UPDATE has no WHERE clause, so every Config row gets the same day/month texts.
        db.execSQL("UPDATE Config SET inicio = ?, fin = ?", new Object[]{inicio, fin});
    }

    @Test
    public void loadsDublinsCentreBoundsAndLanesReportingProgressUpTo100() {
        List<Integer> progress = new ArrayList<Integer>();
        // progress::add keeps each value passed to the progress listener, in the order it arrives.
        CarrilesData data = new CarrilesData(progress::add);
        assertEquals(JcdCauxConnector.Contract.Dublin, data.contract);
        assertEquals(53.3478, data.initialCenter.latitude, 1e-4);
        assertEquals(-6.2603, data.initialCenter.longitude, 1e-4);
        assertTrue(data.getLatLngBounds().contains(data.initialCenter));
        assertFalse(data.getLatLngBounds().contains(new LatLng(53.40, -6.26)));
        assertEquals(3, data.tramos.length);
        LatLng lane = data.tramos[2].getPuntos().get(0);
        assertEquals(53.3530, lane.latitude, 1e-4);
        assertEquals(-6.2620, lane.longitude, 1e-4);
        // Three lanes give the steps 0, 33, 66 and 100, and 100 arrives a second time, so a
        // listener must accept a repeated value.
        assertEquals(Arrays.asList(0, 33, 66, 100, 100), progress);
        // With no period columns in Config, today does not count as out of range.
        assertFalse(data.estoyFueraDeFechas(new Date()));
    }

    @Test
    public void boundsNeedAllFourLimits() {
        // Setting east to 0 alone is enough for getLatLngBounds to return null.
        DataBaseManager.instance().getWritableDatabase().execSQL("UPDATE Config SET east = ?", new Object[]{0});
        assertNull(new CarrilesData().getLatLngBounds());
    }

    @Test
    public void activityPeriodIsOpenBetweenItsDatesEveryYear() {
        setPeriod("01/03", "30/09");
        CarrilesData data = new CarrilesData();
        // Date.getYear counts from 1900, and the Date(year, month, day) constructor takes the same
        // offset with zero-based months, so 5 is June, 8 is September and 11 is December.
        int year = new Date().getYear();
        assertFalse(data.estoyFueraDeFechas(new Date(year, 5, 15)));
        assertTrue(data.estoyFueraDeFechas(new Date(year, 0, 10)));
        // Noon on 30 September already counts as outside, so the end date "30/09" does not cover
        // that whole day.
        assertTrue(data.estoyFueraDeFechas(new Date(year, 8, 30, 12, 0)));
        assertTrue(data.estoyFueraDeFechas(new Date(year, 11, 1)));
    }

    /**
     * A start date not in day/month form makes the constructor throw an Error rather than a
     * checked exception, so loading cannot go on with a bad period.
     */
    @Test(expected = Error.class)
    public void malformedPeriodDatesStopTheLoad() {
        setPeriod("2013-03-01", "30/09");
        new CarrilesData();
    }

    @Test
    public void mapShowsTheOutOfSeasonNoticeOutsideThePeriod() throws Exception {
        newProcess();
        // Equal start and end dates leave no open days, so the map's start date is outside the
        // period whatever today is.
        setPeriod("01/01", "01/01");
        Object server = startServer();
        // The server is stopped in finally, so a failed assertion does not leave it running for
        // later tests.
        try {
            startMap();
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(notice.isShowing());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tituloDialogoFueraPlazo), shadowOf(notice).getTitle().toString());
        } finally {
            stopServer(server);
        }
    }
}
