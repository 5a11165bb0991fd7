/*
 * Starts an HTTP server on a free loopback port and lets tests map paths to handlers. Static
 * helpers write a reply, read a request body, build a small PNG, and wait for background work
 * while draining the main looper. Handlers run on a pooled thread, so replies arrive off the test
 * thread; waitFor polls the test's condition and idles the main looper so that callbacks posted
 * there get delivered. Items is a list factory whose request url is its url plus "?" plus the
 * offset.
 */
package com.branero.connections;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branero.connections.implementation.objects.base.BaseFactory;
import com.sun.net.httpserver.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The library tests' local HTTP server on 127.0.0.1, a bounded wait that runs the main looper, and a list factory. */
public class LocalServer {
    public final HttpServer server;
    public final String base;

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets several requests be handled at once, so overlapping downloads really
        // overlap on the server side.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public LocalServer on(String path, HttpHandler handler) {
        // Contexts match by path prefix, so "/" catches every path that no longer registered path
        // claims.
        server.createContext(path, handler);
        return this;
    }

    /** headers: name, value pairs. */
    public static void send(HttpExchange ex, int code, Object body, String... headers) throws IOException {
        // Byte arrays go out as they are; any other body is turned into text with toString and
        // encoded as UTF-8.
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes("UTF-8");
        // Headers are taken two at a time as name then value, so the array holds an even count,
        // e.g. "Content-Type", "image/png".
        for (int i = 0; i < headers.length; i += 2) ex.getResponseHeaders().add(headers[i], headers[i + 1]);
        // A length of 0, as for an empty body, makes the server use chunked encoding instead of a
        // fixed Content-Length.
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    public static String body(HttpExchange ex) throws IOException {
        // The body has to be read before send, because send closes the exchange.
        return new String(ex.getRequestBody().readAllBytes(), "UTF-8");
    }

    /** A 4x4 PNG. */
    public static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 4x4 RGB image; the image tests expect the decoded bitmap to be 4 wide.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 400 rounds of 10 ms, about 4 seconds, and then returns without
        // failing; the caller's assertions then show what never arrived.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // The main looper is idled only here, so callbacks posted to it run at this point.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle delivers anything posted after the condition turned true or the time ran
        // out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static class Item {
        public String name;

        public String toString() {
            return name;
        }
    }

    /** Items at url?offset, paginated when the url holds "page". */
    public static class Items extends BaseFactory<Item> {
        public String url, hardcoded;

        public String updateUrl(int offset, int itemsPerRequest) {
            // itemsPerRequest is not used; offset 0 gives e.g. ".../page?0", which the page
            // handler answers with the first page.
            return url + "?" + offset;
        }

        public boolean isPaginated() {
            // Paging depends only on the url text, so a factory aimed at "page" is paginated and
            // one aimed at "list" is not.
            return url.contains("page");
        }

        public boolean hasHardcodedData() {
            // Any non-null hardcoded text counts as hardcoded data; the provider tests expect it
            // to stand in when the download fails.
            return hardcoded != null;
        }

        public String getHardcodedData() {
            return hardcoded;
        }
    }
}
