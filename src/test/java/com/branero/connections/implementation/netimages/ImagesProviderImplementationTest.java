/*
 * Serves a PNG, a 404 and a body that is not an image, then fetches images through the provider
 * the app registers. It checks the first download and the later cache hits, error reporting, and a
 * limit on parallel downloads. The listener turns each callback into a string in heard, using the
 * url relative to base, plus the width and main-thread flag for images or the error for failures.
 * The /img handler counts requests in flight in running and keeps the peak in most, so the bound
 * test can read the largest overlap.
 */
package com.branero.connections.implementation.netimages;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.Looper;

import com.branero.connections.LocalServer;
import com.branero.connections.commoninterfaces.ImagesProvider;
import com.branero.connections.commoninterfaces.injection.ImageProviderDependencySolver;
import com.branero.connections.commoninterfaces.listeners.OnImageObtainedListener;
import com.branero.connections.commoninterfaces.objects.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 30: net images through the provider the app registers, its caches and its thread bound. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesProviderImplementationTest {
    private final LocalServer server = new LocalServer();
    private final List<String> heard = new ArrayList<>();
    private final AtomicInteger running = new AtomicInteger(), most = new AtomicInteger();

    public ImagesProviderImplementationTest() throws IOException {
        byte[] png = LocalServer.png();
        server.on("/img", ex -> {
            // running counts requests inside the handler right now, and most keeps the largest
            // value seen; two overlapping requests push it to 2.
            most.accumulateAndGet(running.incrementAndGet(), Math::max);
            // The 100 ms pause keeps each request in the handler long enough for parallel
            // downloads to overlap and show up in most.
            try { Thread.sleep(100); } catch (InterruptedException e) { }
            running.decrementAndGet();
            LocalServer.send(ex, 200, png, "Content-Type", "image/png");
        });
        server.on("/missing", ex -> LocalServer.send(ex, 404, ""));
        server.on("/text", ex -> LocalServer.send(ex, 200, "not an image"));
    }

    @After
    public void stopServer() {
        server.server.stop(0);
    }

    private OnImageObtainedListener listener() {
        return new OnImageObtainedListener() {
            public void onImageObtained(String url, Bitmap image) {
                // Entries read like "img 4 true": path relative to base, bitmap width, and whether
                // the callback ran on the main looper.
                heard.add(url.substring(server.base.length()) + " " + image.getWidth() + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void onImageObtainedError(String url, ConnectionError error, WebServiceError ws) {
                // Entries read like "missing SERVER_ERROR 404": path, connection error and, when
                // present, the web service error code.
                heard.add(url.substring(server.base.length()) + " " + error + (ws == null ? "" : " " + ws.getErrorCode()));
            }
        };
    }

    @Test
    public void downloadsOnceThenServesFromTheCaches() throws Exception {
        ImagesProvider provider = ImageProviderDependencySolver.getImagesProvider();
        String url = server.base + "img";
        // A url not yet cached gives null at once; the bitmap comes later through the listener.
        assertEquals(null, provider.queueImage(listener(), url));
        LocalServer.waitFor(() -> heard.size() >= 1);
        assertEquals("[img 4 true]", heard.toString());
        // The cached bitmap is returned at once, and a download still follows; its callback is the
        // second entry in heard.
        Bitmap cached = provider.queueImage(listener(), url);
        assertNotNull(cached);
        // The download that follows a cache hit replaces the cached bitmap without recycling the one shown.
        LocalServer.waitFor(() -> heard.size() >= 2);
        assertFalse(cached.isRecycled());
        // A new cache over the same application finds the image, so the download was also written
        // to disk.
        assertTrue(new ImagesCacheImplementation(RuntimeEnvironment.getApplication()).getBitmapFromDiskCache(url) != null);
    }

    @Test
    public void errorsReachTheListeners() throws Exception {
        ImagesProvider provider = ImageProviderDependencySolver.getImagesProvider();
        provider.queueImage(listener(), server.base + "missing");
        LocalServer.waitFor(() -> heard.size() >= 1);
        provider.queueImage(listener(), server.base + "text");
        LocalServer.waitFor(() -> heard.size() >= 2);
        // The 404 is expected as SERVER_ERROR with code 404, and the 200 reply that does not
        // decode as an image as PARSER_ERROR with no web service error.
        assertEquals("[missing SERVER_ERROR 404, text PARSER_ERROR]", heard.toString());
    }

    @Test
    public void downloadsStayWithinTheThreadBound() throws Exception {
        // Built directly, with 1 as the thread bound that the final assertion checks.
        ImagesProvider provider = new ImagesProviderImplementation(RuntimeEnvironment.getApplication(), 1, null);
        // The query strings make three different urls, so none is served from the cache and all
        // three reach the server.
        for (int i = 0; i < 3; i++) provider.queueImage(listener(), server.base + "img?" + i);
        LocalServer.waitFor(() -> heard.size() >= 3);
        assertEquals(3, heard.size());
        // A peak of 1 means no two downloads were ever in the handler at the same time.
        assertEquals(1, most.get());
    }
}
