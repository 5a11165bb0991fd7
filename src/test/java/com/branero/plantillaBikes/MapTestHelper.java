package com.branero.plantillaBikes;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.StoreBillingService;
import com.branero.plantillaBikes.cosasMapa.MarkerManager;
import com.branero.plantillaBikes.data.CarrilesData;
import com.branero.plantillaBikes.shop.ShopManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/** Starts the map as the splash does, against the stand-in stations server; taps and bounded waits. */
public class MapTestHelper {

    /** Each map a test started, with its controller (which a rotation moves to a new activity). */
    private static final Map<MapActivity, ActivityController<MapActivity>> started = new HashMap<MapActivity, ActivityController<MapActivity>>();

    /** A map test's process: the statics of a new process and the stations server; at the end, the maps ended. */
    public static class MapProcess extends ExternalResource {
        private Object server;

        @Override
        protected void before() throws Throwable {
            newProcess();
            server = startServer();
        }

        @Override
        protected void after() {
            try {
                stopServer(server);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the stand-in stations server (in the default package: reflection) and points the app at it. */
    public static Object startServer() throws Exception {
        Object server = Class.forName("StubServer").getConstructor(File.class, int.class).newInstance(new File("stubs/server"), 0);
        System.setProperty("bikes.stationsUrl", (String) server.getClass().getMethod("stationsUrl").invoke(server));
        return server;
    }

    public static void stopServer(Object server) throws Exception {
        server.getClass().getMethod("stop").invoke(server);
        // A fresh map checks its startup dialogs from a java.util.Timer 3 s after onCreate, and
        // refreshes every minute from another until destroyed. Wait for the first and end the
        // map, so neither lands on the main looper while the next test starts; a map already
        // ended never runs its check.
        Field checked = MapActivity.class.getDeclaredField("dismissAyuda");
        checked.setAccessible(true);
        for (MapActivity map : started.keySet()) {
            if (!map.isDestroyed()) waitFor(() -> {
                try {
                    return checked.get(map) != null;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
            if (!started.get(map).get().isDestroyed())
                started.get(map).pause().stop().destroy();
        }
        started.clear();
    }

    /** The host's part: binds the store's billing intent to the store's stand-in, as Android binds the store's service. */
    public static void connectStore() {
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", StoreBillingService.class.getName()),
                Robolectric.buildService(StoreBillingService.class, billing).create().get().onBind(billing));
    }

    /** The statics a new process starts without, which TestApplication can't null. */
    public static void newProcess() throws Exception {
        setStatic(MapActivity.class, "mostradoDialodo", false);
        setStatic(ShopManager.class, "ads", true);
        setStatic(ShopManager.class, "datosCorrectos", false);
        ((Vector<?>) getStatic(MarkerManager.class, "stationsListCache")).clear();
        ((SparseArray<?>) getStatic(MarkerManager.class, "stationsMap")).clear();
        MapActivity.markerManager = null;
    }

    public static ActivityController<MapActivity> startMap() {
        CarrilesData.getInstance();
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        started.put(controller.get(), controller);
        idle();
        return controller;
    }

    /** Station i of the stations server's data for Dublin. */
    public static JSONObject station(int i) throws Exception {
        String json = new String(Files.readAllBytes(new File("stubs/server/stations.json").toPath()), "UTF-8");
        return new JSONObject(json).getJSONArray("Dublin").getJSONObject(i);
    }

    public static SupportMapFragment fragment(MapActivity activity) {
        return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
    }

    public static GoogleMap map(MapActivity activity) {
        return fragment(activity).getMap();
    }

    /** Centres the camera on the station and taps its marker; its balloon's title, or null when none opens. */
    public static View tapStation(MapActivity activity, JSONObject station) throws Exception {
        JSONObject pos = station.getJSONObject("position");
        map(activity).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pos.getDouble("lat"), pos.getDouble("lng")), 17));
        idle();
        View map = fragment(activity).getView();
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 10);
        idle();
        return activity.findViewById(R.id.TituloGlobo);
    }

    /** Taps the station's marker until its balloon opens (the stations come in the background). */
    public static View waitForStation(MapActivity activity, JSONObject station) throws Exception {
        View[] title = new View[1];
        waitFor(() -> {
            try {
                return (title[0] = tapStation(activity, station)) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return title[0];
    }

    /** Taps the open balloon where it is drawn on the map, on its favourite icon. */
    public static void tapBalloon(MapActivity activity) {
        View map = fragment(activity).getView(), icon = activity.findViewById(R.id.imageButtonFavoritos);
        int[] m = new int[2], b = new int[2];
        map.getLocationInWindow(m);
        icon.getLocationInWindow(b);
        tap(map, b[0] - m[0] + icon.getWidth() / 2f, b[1] - m[1] + icon.getHeight() / 2f);
        idle();
    }

    public static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
