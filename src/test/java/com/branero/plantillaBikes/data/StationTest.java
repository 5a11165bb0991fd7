/*
 * Checks how Station grades availability, draws its marker, and writes itself to a data stream and
 * reads itself back. station() builds the JSON of one station with 20 stands. Its walking grade
 * follows the bike count, and its cycling grade follows the free-stand count. assertMarker checks
 * the marker both ways: one pixel below the text must match the plain drawable, and the whole
 * bitmap must differ from it. NATIVE graphics mode makes Robolectric render real pixels, which
 * getPixel and sameAs need.
 */
package com.branero.plantillaBikes.data;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.branero.plantillaBikes.R;
import com.branero.plantillaBikes.cosasMapa.MarkerManager.ModoUsuario;
import com.branero.plantillaBikes.data.Station.Puntuacion;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StationTest {

    private static Station station(String status, int bikes, int free) throws Exception {
        return new Station(new JSONObject().put("number", 7).put("address", "Dame Street")
                .put("position", new JSONObject().put("lat", 53.344).put("lng", -6.266)).put("bike_stands", 20)
                .put("status", status).put("available_bikes", bikes).put("available_bike_stands", free));
    }

    /** The marker is the grade's bitmap, below the count drawn at its middle. */
    private static void assertMarker(int drawable, Station s, ModoUsuario mode) {
        Bitmap expected = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
        Bitmap marker = s.getBitmap(mode);
        // The point seven eighths down the middle column lies below the drawn count, so it matches
        // only when the same drawable was used, whatever number is printed.
        assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() * 7 / 8), marker.getPixel(marker.getWidth() / 2, marker.getHeight() * 7 / 8));
        // The bitmaps differ only because the count was drawn over the drawable.
        assertFalse(expected.sameAs(marker));
    }

    @Test
    public void gradesAvailabilityByShareOfTheStandsInEachMode() throws Exception {
        // With 0 bikes in 20 stands, the walking grade is the worst and the cycling grade, which
        // needs free stands, is the best.
        Station s = station("OPEN", 0, 20);
        assertEquals(Puntuacion.muyMalo, s.getPuntuacionAndando());
        assertMarker(R.drawable.marker_negro, s, ModoUsuario.ANDANDO);
        assertEquals(Puntuacion.muyBueno, s.getPuntuacionEnBici());
        assertMarker(R.drawable.marker_verde, s, ModoUsuario.ENBICI);
        // Tracing the walking grade over 20 stands: 3 bikes is malo, 5 is bueno and 6 is muyBueno,
        // so the steps fall between 3 and 5 bikes and between 5 and 6.
        s.setAvailableBikes(3);
        assertEquals(Puntuacion.malo, s.getPuntuacionAndando());
        assertMarker(R.drawable.marker_rojo, s, ModoUsuario.ANDANDO);
        s.setAvailableBikes(5);
        assertEquals(Puntuacion.bueno, s.getPuntuacionAndando());
        assertMarker(R.drawable.marker_amarillo, s, ModoUsuario.ANDANDO);
        s.setAvailableBikes(6);
        assertEquals(Puntuacion.muyBueno, s.getPuntuacionAndando());
        // A favourite uses its own drawable for the same grade.
        s.setFavorita(true);
        assertMarker(R.drawable.marker_verde_fav, s, ModoUsuario.ANDANDO);
    }

    @Test
    public void closedStationIsGreyWithUnknownCounts() throws Exception {
        // CLOSED overrides the counts in the JSON. Both grades become noDisponible, the bike
        // string is "?" and getFreeSpots is -1.
        Station s = station("CLOSED", 4, 16);
        assertEquals(Puntuacion.noDisponible, s.getPuntuacionAndando());
        assertEquals(Puntuacion.noDisponible, s.getPuntuacionEnBici());
        assertEquals("?", s.getAvailableBikesString());
        assertEquals(-1, s.getFreeSpots());
        assertMarker(R.drawable.marker_gris, s, ModoUsuario.ENBICI);
    }

    @Test
    public void cachedStationReadsBackWithItsFavourite() throws Exception {
        Station open = station("OPEN", 5, 15);
        open.setFavorita(true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        open.serialize(out);
        // Two records are written back to back. Each Station(in) reads exactly one of them, so the
        // second read returns the closed station.
        station("CLOSED", 0, 0).serialize(out);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        Station back = new Station(in);
        assertTrue(back.isTheSame(open));
        assertEquals(5, back.getAvailableBikes());
        assertEquals(15, back.getFreeSpots());
        // The grade is worked out again from the stored counts: 5 bikes gives bueno, as in the
        // previous test.
        assertEquals(Puntuacion.bueno, back.getPuntuacionAndando());
        assertTrue(back.isFavorita());
        assertEquals(Puntuacion.noDisponible, new Station(in).getPuntuacionEnBici());
    }
}
