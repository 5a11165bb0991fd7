/*
 * Checks that marking a station as favourite records one analytics event only once usage
 * statistics are enabled, and that unmarking records nothing. hits reads the hits Google Analytics
 * has queued in its own SQLite file, so the test sees what would be sent without a network.
 */
package com.branero.plantillaBikes.util;

import static com.branero.plantillaBikes.MapTestHelper.*;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.branero.plantillaBikes.MapActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsageStatisticsManagerTest {

    @Rule
    public MapProcess process = new MapProcess();

    /** The hits Google Analytics has stored to send. */
    private static List<String> hits() {
        List<String> hits = new ArrayList<String>();
        File file = RuntimeEnvironment.getApplication().getDatabasePath("google_analytics_v4.db");
        // Before the library's first write, the file may not exist or may lack the hits2 table,
        // and both cases give an empty list.
        if (!file.exists())
            return hits;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select hit_string from hits2", null)) {
            while (c.moveToNext())
                hits.add(c.getString(0));
        } catch (SQLiteException e) {
            // Not made yet.
        } finally {
            db.close();
        }
        return hits;
    }

    @Test
    public void markingAFavouriteSendsItsEventOnlyWhileEnabled() throws Exception {
        MapActivity map = startMap().get();
        waitForStation(map, station(0));
        // Each tapBalloon toggles the favourite, so these two taps mark and unmark the station
        // while statistics are off, leaving it unmarked.
        tapBalloon(map);
        tapBalloon(map);
        UsageStatisticsManager.getInstance().setUsageStatisticsEnabled(true);
        tapBalloon(map);
        // Hits are written off the test thread, so the test waits for the first one, then sleeps
        // so any extra hit has time to land before counting.
        waitFor(() -> !hits().isEmpty());
        Thread.sleep(500);
        assertEquals(1, hits().size());
        assertTrue(hits().get(0).contains("ec=General"));
        // The hit string is URL-encoded, so the event's spaces appear as %20.
        assertTrue(hits().get(0).contains("ea=Has%20bookmarked"));
        // Taking the favourite away sends nothing.
        tapBalloon(map);
        Thread.sleep(500);
        assertEquals(1, hits().size());
    }
}
