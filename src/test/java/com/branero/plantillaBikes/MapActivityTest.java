/*
 * Exercises the main map screen under Robolectric. It checks the starting camera, loading stations
 * from the HTTP server and then from the cache file, and the refresh progress swap. It also checks
 * favourites through the balloon, the mode, marker-visibility and lanes buttons, and centring on a
 * simulated GPS fix. The rest covers keeping the camera across recreation, a map ended before its
 * startup check, and the About menu. Each test starts the map through MapTestHelper.startMap, with
 * the MapProcess rule resetting statics and running the stations server and setUp binding billing
 * first. Stations are found by centring the camera on a station's position and tapping the map's
 * middle until its balloon opens.
 */
package com.branero.plantillaBikes;

import static com.branero.plantillaBikes.MapTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.branero.aboutus.activities.AboutUsActivity;
import com.branero.plantillaBikes.data.CarrilesData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Rule
    public MapProcess process = new MapProcess();

    @Before
    public void setUp() throws Exception {
        connectStore();
    }

    /**
     * Reads the resource id the button's drawable was created from through Robolectric's shadow,
     * so the assertions compare drawable ids, not pixels.
     */
    private static int imageOf(ImageButton b) {
        return shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensOnTheCentreShowsTheStationsAndCachesThem() throws Exception {
        ActivityController<MapActivity> controller = startMap();
        MapActivity map = controller.get();
        CameraPosition camera = map(map).getCameraPosition();
        // The camera starts on CarrilesData's initial centre and zoom.
        assertEquals(CarrilesData.getInstance().initialCenter.latitude, camera.target.latitude, 1e-6);
        assertEquals(CarrilesData.getInstance().initialZoom, camera.zoom, 0);

        JSONObject station = station(0);
        // Stations arrive in the background, so waitForStation keeps tapping until a balloon opens
        // and returns its title view.
        TextView title = (TextView) waitForStation(map, station);
        assertEquals(station.getString("address"), title.getText().toString());
        // The balloon shows the available bikes and free stands as plain numbers.
        assertEquals("" + station.getInt("available_bikes"), ((TextView) map.findViewById(R.id.NumberAvaliable)).getText().toString());
        assertEquals("" + station.getInt("available_bike_stands"), ((TextView) map.findViewById(R.id.NumberFree)).getText().toString());
        // A successful load writes the stations to estaciones.bin in the cache directory.
        assertTrue(new File(map.getCacheDir(), "estaciones.bin").exists());

        // Next start, with the stations server gone: the stations come from the cache.
        controller.destroy();
        // The URL points at port 1 on the loopback address, where nothing is expected to listen,
        // so the fetch fails.
        System.setProperty("bikes.stationsUrl", "http://127.0.0.1:1/vls/v1/stations?contract=");
        // newProcess empties the station caches kept in static fields, so the stations on the next
        // start can only come from the file.
        newProcess();
        assertNotNull(waitForStation(startMap().get(), station));
    }

    @Test
    public void refreshShowsProgressUntilTheStationsAreBack() throws Exception {
        MapActivity map = startMap().get();
        waitForStation(map, station(0));
        // The first back press closes the balloon that waitForStation opened.
        map.onBackPressed();
        View refresh = map.findViewById(R.id.bActualizar), progress = map.findViewById(R.id.progresoActualizar);
        // While a refresh runs, the progress view replaces the button. The two swap back once the
        // stations have been reloaded.
        refresh.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, progress.getVisibility());
        assertNotNull(waitForStation(map, station(1)));
    }

    @Test
    public void balloonTogglesTheFavouriteAndBackClosesItFirst() throws Exception {
        MapActivity map = startMap().get();
        JSONObject station = station(0);
        waitForStation(map, station);
        // The station starts out as no favourite.
        assertEquals(R.drawable.no_fav, imageOf((ImageButton) map.findViewById(R.id.imageButtonFavoritos)));

        tapBalloon(map);
        // The favourite is stored in the "favoritos" preferences under "fav" plus the station
        // number, for example "fav42" for station 42.
        assertTrue(map.getSharedPreferences("favoritos", 0).getBoolean("fav" + station.getInt("number"), false));
        assertEquals(R.drawable.fav, imageOf((ImageButton) map.findViewById(R.id.imageButtonFavoritos)));

        // The first back press only closes the balloon, so its title view is gone but the activity
        // is not finishing. The second back press finishes it.
        map.onBackPressed();
        assertNull(map.findViewById(R.id.TituloGlobo));
        assertFalse(map.isFinishing());
        map.onBackPressed();
        assertTrue(map.isFinishing());
    }

    @Test
    public void modeButtonsShowTheActiveMode() throws Exception {
        MapActivity map = startMap().get();
        View walk = map.findViewById(R.id.modoAndando), bike = map.findViewById(R.id.modoBici);
        // Walking mode starts out marked. Clicking bike mode moves the mark to the bike button.
        assertEquals(R.drawable.sel_botoncentral_izq_marc, shadowOf(walk.getBackground()).getCreatedFromResId());
        bike.performClick();
        assertEquals(R.drawable.sel_botoncentral_izq, shadowOf(walk.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.sel_botoncentral_der_marc, shadowOf(bike.getBackground()).getCreatedFromResId());
    }

    @Test
    public void markerVisibilityCyclesAndOutlivesARestartAndARefresh() throws Exception {
        ActivityController<MapActivity> controller = startMap();
        JSONObject station = station(0);
        waitForStation(controller.get(), station);
        ImageButton button = (ImageButton) controller.get().findViewById(R.id.bEstadoMarcadores);
        // Each click moves from all markers to favourites only, then to none, then back. In
        // favourites only, this station is no favourite and opens no balloon.
        button.performClick();
        assertEquals(R.drawable.solo_favoritos, imageOf(button));
        assertNull(tapStation(controller.get(), station));
        button.performClick();
        assertEquals(R.drawable.no_marcadores, imageOf(button));

        // The no-markers mode must survive recreating the activity, and a refresh must not bring
        // the markers back either.
        controller.recreate();
        MapActivity map = controller.get();
        idle();
        assertEquals(R.drawable.no_marcadores, imageOf((ImageButton) map.findViewById(R.id.bEstadoMarcadores)));
        assertNull(tapStation(map, station));
        map.findViewById(R.id.bActualizar).performClick();
        waitFor(() -> map.findViewById(R.id.bActualizar).getVisibility() == View.VISIBLE);
        assertNull(tapStation(map, station));

        // A third click returns to all markers, and the station's balloon opens again.
        map.findViewById(R.id.bEstadoMarcadores).performClick();
        assertEquals(R.drawable.marcadores_activos, imageOf((ImageButton) map.findViewById(R.id.bEstadoMarcadores)));
        assertNotNull(tapStation(map, station));
    }

    @Test
    public void lanesButtonSwitchesTheOverlay() {
        MapActivity map = startMap().get();
        ImageButton lanes = (ImageButton) map.findViewById(R.id.bMostrarCarriles);
        lanes.performClick();
        // Each click toggles the lanes overlay, and the icon switches between active and inactive.
        assertEquals(R.drawable.carril_bici_activo, imageOf(lanes));
        lanes.performClick();
        assertEquals(R.drawable.carril_bici_inactivo, imageOf(lanes));
    }

    @Test
    public void centresOnMyPositionOnlyInsideTheMap() {
        MapActivity map = startMap().get();
        View centre = map.findViewById(R.id.centrarMiPosicion);
        centre.performClick();
        // With no fix yet, the button only shows the gpsNoFijado toast.
        assertEquals(map.getString(R.string.gpsNoFijado), ShadowToast.getTextOfLatestToast());

        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.35);
        here.setLongitude(-6.26);
        // The simulated fix goes through the LocationManager shadow. With it, the button centres
        // the camera on the fix at zoom 15.
        shadowOf(lm).simulateLocation(here);
        centre.performClick();
        assertEquals(53.35, map(map).getCameraPosition().target.latitude, 1e-9);
        assertEquals(15, map(map).getCameraPosition().zoom, 0);

        // A fix at latitude 40.4 falls outside the map, so the fueraDelMapa toast shows and the
        // camera stays where it was.
        here.setLatitude(40.4);
        shadowOf(lm).simulateLocation(here);
        centre.performClick();
        assertEquals(map.getString(R.string.fueraDelMapa), ShadowToast.getTextOfLatestToast());
        assertEquals(53.35, map(map).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void keepsTheCameraAcrossARotation() {
        ActivityController<MapActivity> controller = startMap();
        map(controller.get()).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(53.33, -6.25), 16));
        // Recreating the activity stands for a rotation, and the camera target and zoom must come
        // back unchanged.
        controller.recreate();
        CameraPosition camera = map(controller.get()).getCameraPosition();
        assertEquals(53.33, camera.target.latitude, 1e-9);
        assertEquals(-6.25, camera.target.longitude, 1e-9);
        assertEquals(16, camera.zoom, 0);
    }

    @Test
    public void aMapEndedBeforeItsStartupCheckOpensNoHelp() throws Exception {
        // The map is ended right away. The test then sleeps past the three-second startup timer
        // and runs the looper, and no help dialog may appear.
        startMap().pause().stop().destroy();
        Thread.sleep(3500);
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AyudaActivity);
    }

    @Test
    public void aboutMenuOpensAboutUs() {
        MapActivity map = startMap().get();
        // The about menu item starts AboutUsActivity.
        shadowOf(map).clickMenuItem(R.id.about);
        assertEquals(AboutUsActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }
}
