/*
 * Runs insert, edit and delete of a small BaseObject subclass against a local server. seen records
 * each request's method, path and body, and heard records each listener callback and whether it
 * ran on the main thread. "/gone" answers 404 so a delete fails, and "/slow" blocks on the release
 * latch so that a second operation can start while the first is still in flight. Thing takes every
 * url from its url field, which the test changes between calls.
 */
package com.branero.connections.implementation.objects.base;

import static org.junit.Assert.*;

import android.os.Looper;

import com.branero.connections.LocalServer;
import com.branero.connections.commoninterfaces.objects.WebServiceError;
import com.branero.connections.commoninterfaces.webservice.SecuritryImplementation;
import com.branero.connections.implementation.webserviceclient.secutirymethods.implementations.NoSecurity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.*;
import java.util.concurrent.CountDownLatch;

/** Job 29: BaseObject insert, edit and delete through the injected web service. */
@RunWith(RobolectricTestRunner.class)
public class BaseObjectTest {
    private final LocalServer server = new LocalServer();
    private final List<String> seen = new ArrayList<>(), heard = new ArrayList<>();
    private final CountDownLatch release = new CountDownLatch(1);

    public BaseObjectTest() throws IOException {
        server.on("/", ex -> {
            // The body is read here, before send closes the exchange.
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + LocalServer.body(ex));
            if (ex.getRequestURI().getPath().equals("/slow")) {
                // The request is held until the test counts down release, which keeps the object's
                // operation busy.
                try { release.await(); } catch (InterruptedException e) { }
            }
            // Every reply carries the cause "gone", but only "/gone" gets 404, so only the failed
            // delete reports that cause.
            LocalServer.send(ex, ex.getRequestURI().getPath().equals("/gone") ? 404 : 200, "{\"cause\":\"gone\"}");
        });
    }

    @After
    public void stopServer() {
        server.server.stop(0);
    }

    private void run(Runnable operation, int events) throws InterruptedException {
        operation.run();
        LocalServer.waitFor(() -> heard.size() >= events);
    }

    @Test
    public void insertEditAndDeleteReportOnTheMainThread() throws Exception {
        Thing thing = new Thing(server.base + "things");
        run(() -> thing.insert(new Recorder()), 1);
        run(() -> thing.edit(new Recorder()), 2);
        run(() -> thing.delete(new Recorder()), 3);
        thing.url = server.base + "gone";
        run(() -> thing.delete(new Recorder()), 4);
        // The expected body holds the object's id under "Id" and the label, with no url field.
        String id = "{\"Id\":" + thing.getId() + ",\"label\":\"x\"}";
        // The DELETE requests carry no body, so their entries end with an empty body.
        assertEquals("[POST /things " + id + ", PUT /things " + id + ", DELETE /things , DELETE /gone ]", seen.toString());
        assertEquals("[added true, edited true, deleted true, delete failed gone true]", heard.toString());
    }

    @Test
    public void oneOperationAtATime() throws Exception {
        Thing thing = new Thing(server.base + "slow");
        thing.insert(new Recorder());
        // The edit is called while the insert is still blocked on "/slow" and is expected to be
        // refused through onOperationsThreadInUse.
        thing.edit(new Recorder());
        release.countDown();
        LocalServer.waitFor(() -> heard.size() >= 2);
        // "in use" comes first because the insert completes only after release is counted down.
        assertEquals("[in use, added true]", heard.toString());
    }

    class Recorder implements BaseOperationsListener<Thing> {
        private void hear(String what) {
            // true means the callback ran on the main looper.
            heard.add(what + " " + (Looper.myLooper() == Looper.getMainLooper()));
        }

        public void onEditSuccessfull(Thing obj) { hear("edited"); }
        public void onAddSuccessfull(Thing obj) { hear("added"); }
        public void onDeleteSuccessfull(Thing obj) { hear("deleted"); }
        public void extraOperationSuccesfull(Thing obj) { }
        public void onEditFailed(Thing obj, WebServiceError err) { }
        public void onAddFailed(Thing obj, WebServiceError err) { }
        public void onDeleteFailed(Thing obj, WebServiceError err) { hear("delete failed " + err.getCause()); }
        public void extraOperationFail(Thing obj, WebServiceError err) { }
        public void onOperationsThreadInUse(Thing obj) { heard.add("in use"); }
    }

    public static class Thing extends BaseObject {
        /**
         * The url is only used to build request urls; the expected bodies show no url field.
         */
        transient String url;
        public String label = "x";

        Thing(String url) {
            this.url = url;
        }

        protected SecuritryImplementation getSecurityImplementation() { return new NoSecurity(); }
        protected <T extends BaseObject> String getInsertUrl(T obj) { return url; }
        protected <T extends BaseObject> String getEditUrl(T obj) { return url; }
        protected <T extends BaseObject> String getDeleteUrl(T obj) { return url; }
    }
}
