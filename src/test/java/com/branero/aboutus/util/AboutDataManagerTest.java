/*
 * Robolectric tests of AboutDataManager.update against local HTTP servers. The URL is passed in
 * the aboutus.updateUrl system property. The listener records the result and the looper the
 * success callback ran on, and the main looper is idled until a result arrives. A served about
 * file is parsed, stored and then listed by AboutUsActivity, while a missing file or a non-JSON
 * body reports an error and leaves the bundled data current.
 */
package com.branero.aboutus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;

import com.branero.aboutus.R;
import com.branero.aboutus.activities.AboutUsActivity;
import com.branero.aboutus.connections.AboutResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class AboutDataManagerTest {

    /** StubServer lies in the default package, which a named package can only reach by reflection. */
    private final Object server;
    /**
     * null until a listener callback; then the AboutResponse, or the string "error".
     */
    private Object result;
    private Looper calledOn;

    public AboutDataManagerTest() throws Exception {
        // JUnit 4 builds a new test instance for each test method, so each test gets its own
        // StubServer.
        server = Class.forName("StubServer").getConstructor(File.class, int.class).newInstance(new File("stubs/server"), 0);
    }

    private String serverCall(String method) throws Exception {
        // Calls a public no-argument method by name; String.valueOf turns a null result into
        // "null".
        return String.valueOf(server.getClass().getMethod(method).invoke(server));
    }

    @After
    public void tearDown() throws Exception {
        serverCall("stop");
        // Clearing the property keeps one test's URL from reaching the next test.
        System.clearProperty("aboutus.updateUrl");
    }

    @Test
    public void updateStoresServedDataThatTheScreenThenLists() throws Exception {
        AboutResponse response = (AboutResponse) update(serverCall("aboutUrl"));
        // The served file has three apps, and the success callback must run on the main looper.
        assertEquals(3, response.getOurApps().size());
        assertSame(Looper.getMainLooper(), calledOn);
        assertNotNull(AboutDataManager.getInstance().getLastUpdate());
        // A screen built afterwards lists the stored data, three rows instead of the bundled two.
        LinearLayout apps = (LinearLayout) Robolectric.buildActivity(AboutUsActivity.class).setup().get().findViewById(R.id.lAppsContainer);
        assertEquals(3, apps.getChildCount());
    }

    @Test
    public void otherStatusOrUnparsableBodyReportsError() throws Exception {
        HttpServer html = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        html.createContext("/", ex -> {
            // Status 200 with a 6-byte body that is not JSON: the status alone does not count as
            // success.
            ex.sendResponseHeaders(200, 6);
            ex.getResponseBody().write("<html>".getBytes());
            ex.close();
        });
        html.start();
        try {
            // Replacing the file name asks the stub server for a path that it does not serve.
            assertEquals("error", update(serverCall("aboutUrl").replace("about.json", "missing")));
            assertEquals("error", update("http://127.0.0.1:" + html.getAddress().getPort() + "/"));
            // Only failures have occurred, so nothing is stored: there is no update time, and the
            // current data is still the bundled two apps.
            assertEquals(null, AboutDataManager.getInstance().getLastUpdate());
            assertEquals(2, AboutDataManager.getInstance().getCurrentAboutData().getOurApps().size());
        } finally {
            html.stop(0);
        }
    }

    private Object update(String url) throws InterruptedException {
        System.setProperty("aboutus.updateUrl", url);
        result = null;
        AboutDataManager.getInstance().update(new AboutDataManager.OnGetAboutDataListener() {
            @Override
            public void onUpdateDataObtained(AboutResponse response) {
                result = response;
                calledOn = Looper.myLooper();
            }

            @Override
            public void onUpdateDataError() {
                result = "error";
            }
        });
        // Up to 500 rounds of 10 ms; the callbacks reach the listener through the main looper,
        // which is why it is idled while waiting.
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }
}
