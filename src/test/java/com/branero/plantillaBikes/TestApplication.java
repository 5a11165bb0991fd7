package com.branero.plantillaBikes;

import java.lang.reflect.Field;

/**
 * Android runs Application.onCreate once a process; Robolectric builds a new application for
 * every test in one JVM, and the libraries refuse a second injection. Clears what the previous
 * test's start left in static fields, then runs the app's own onCreate (robolectric.properties).
 */
public class TestApplication extends ApplicationContextProvider {

    private static final String[][] STATICS = {
            {"com.branero.connections.commoninterfaces.webservice.WebserviceInjector", "injected"},
            {"com.branero.connections.commoninterfaces.injection.ImageProviderDependencySolver", "imagesProvider"},
            {"com.branero.aboutus.util.ScoreManager", "instance"},
            {"com.branero.plantillaBikes.data.CarrilesData", "instance"},
            {"com.branero.plantillaBikes.data.DataBaseManager", "instance"},
            {"com.branero.aboutus.util.AboutDataManager", "instance"},
            {"com.branero.aboutus.util.AboutUsTracker", "sInstance"},
            {"com.branero.plantillaBikes.shop.ShopManager", "instance"},
            {"com.branero.plantillaBikes.MapActivity", "markerManager"},
            {"com.parse.ParsePlugins", "instance"},
            {"com.google.android.gms.analytics.internal.zzf", "zzQn"},
    };

    @Override
    public void onCreate() {
        try {
            for (String[] entry : STATICS) {
                Field field = Class.forName(entry[0]).getDeclaredField(entry[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The app's start asks for fresh about data: unless a test serves it, at a closed port here, not the maker's server.
        if (System.getProperty("aboutus.updateUrl") == null)
            System.setProperty("aboutus.updateUrl", "http://127.0.0.1:1/aboutapi/about.json");
        super.onCreate();
    }
}
