/*
 * Checks that starting the application sets up each library's singletons, the web service
 * implementation and the managers before any screen opens. It then checks that the about data
 * fetched at start fills the About Us screen. The class-level setup starts the HTTP server from
 * MapTestHelper and sets the about URL property before the application is built, because
 * TestApplication reads that property during onCreate.
 */
package com.branero.plantillaBikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branero.aboutus.activities.AboutUsActivity;
import com.branero.aboutus.util.AboutDataManager;
import com.branero.aboutus.util.ScoreManager;
import com.branero.connections.commoninterfaces.injection.ImageProviderDependencySolver;
import com.branero.connections.commoninterfaces.webservice.WebserviceInjector;
import com.branero.connections.implementation.ConnectionsContextProvider;
import com.branero.connections.implementation.webserviceclient.WebServiceImpl;
import com.branero.plantillaBikes.util.UsageStatisticsManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationContextProviderTest {
    /** The stand-in server, pointed at for about data before the app starts. */
    private static Object server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MapTestHelper.startServer();
        // MapTestHelper loads the server class by reflection, so its aboutUrl method is called by
        // reflection too.
        System.setProperty("aboutus.updateUrl", (String) server.getClass().getMethod("aboutUrl").invoke(server));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        MapTestHelper.stopServer(server);
        // Clearing the property lets TestApplication fall back to its closed-port URL for the test
        // classes that run later.
        System.clearProperty("aboutus.updateUrl");
    }

    /** Job 1: the application class of the manifest sets up every library before any screen, and asks for fresh about data. */
    @Test
    public void startInitialisesEveryManager() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationContextProvider);
        assertSame(RuntimeEnvironment.getApplication(), ApplicationContextProvider.getContext());
        assertTrue(ImageProviderDependencySolver.isInjected());
        assertTrue(ConnectionsContextProvider.isInit());
        assertTrue(WebserviceInjector.getInstance() instanceof WebServiceImpl);
        assertNotNull(UsageStatisticsManager.getInstance());
        assertNotNull(AboutDataManager.getInstance());
        assertNotNull(ScoreManager.getInstance());

        // waitFor runs the main looper for up to ten seconds until the about data has arrived, so
        // the activity below is built only after the fetch has finished.
        MapTestHelper.waitFor(() -> AboutDataManager.getInstance().getLastUpdate() != null);
        LinearLayout apps = (LinearLayout) Robolectric.buildActivity(AboutUsActivity.class).setup().get().findViewById(com.branero.aboutus.R.id.lAppsContainer);
        // The server's about data is expected to list three apps, the third titled "Metro Map".
        assertEquals(3, apps.getChildCount());
        assertEquals("Metro Map", ((TextView) apps.getChildAt(2).findViewById(com.branero.aboutus.R.id.tAppTitle)).getText().toString());
        ImageView image = (ImageView) apps.getChildAt(2).findViewById(com.branero.ui.R.id.image);
        // The app's image loads asynchronously, so the test waits until the view is visible and
        // has a drawable.
        MapTestHelper.waitFor(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
    }
}
