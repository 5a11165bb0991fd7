/*
 * Serves a plain JSON list, a two-page list and a failing endpoint, and drives ObjectProvider
 * through them with the Items factory from LocalServer. provider wires each listener callback into
 * heard, either as "update" or as the error plus the web service cause. Tests wait on the total
 * count of entries in heard. They cover the cached list a new provider sees, the fallback to
 * hardcoded data, pages appended up to the reported total, a local query that hides items, and
 * errors including no network.
 */
package com.branero.connections.implementation.objects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.branero.connections.LocalServer;
import com.branero.connections.commoninterfaces.BaseObjectProvider;
import com.branero.connections.commoninterfaces.listeners.OnListUpdateListener;
import com.branero.connections.commoninterfaces.objects.*;
import com.branero.connections.implementation.objects.queries.LocalQuery;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.*;

/** Job 27: lists from a web service through ObjectProvider, its cache, pages, hardcoded data and errors. */
@RunWith(RobolectricTestRunner.class)
public class ObjectProviderTest {
    private final LocalServer server = new LocalServer();
    private final List<String> heard = new ArrayList<>();

    public ObjectProviderTest() throws IOException {
        server.on("/list", ex -> LocalServer.send(ex, 200, "[{\"name\":\"a\"},{\"name\":\"b\"}]"));
        // The query string is the offset: "0" gets the first two of three items, and any other
        // offset gets the last one, c.
        server.on("/page", ex -> LocalServer.send(ex, 200, ex.getRequestURI().getQuery().equals("0")
                ? "{\"totalItems\":3,\"items\":[{\"name\":\"a\"},{\"name\":\"b\"}]}" : "{\"totalItems\":3,\"items\":[{\"name\":\"c\"}]}"));
        // A 500 with a JSON cause, which the listener records as "SERVER_ERROR broken".
        server.on("/fail", ex -> LocalServer.send(ex, 500, "{\"cause\":\"broken\"}"));
    }

    @After
    public void stopServer() {
        server.server.stop(0);
    }

    private ObjectProvider<LocalServer.Item> provider(String path, String hardcoded, int perRequest) {
        LocalServer.Items factory = new LocalServer.Items();
        factory.url = server.base + path;
        factory.hardcoded = hardcoded;
        // The tests pass 2 for the page endpoint, matching the two items its first page holds, and
        // 0 for plain lists.
        ObjectProvider<LocalServer.Item> provider = new ObjectProvider<>(factory, perRequest);
        provider.setOnListUpdateListener(new OnListUpdateListener() {
            public void onListUpdateError(BaseObjectProvider caller, ConnectionError error, WebServiceError ws) {
                heard.add(error + (ws == null ? "" : " " + ws.getCause()));
            }

            public void onListUpdate(BaseObjectProvider caller) {
                heard.add("update");
            }
        });
        return provider;
    }

    private void update(ObjectProvider<?> provider, int events) throws InterruptedException {
        provider.updateList();
        // events is a running total, so it includes entries from earlier calls in the same test.
        LocalServer.waitFor(() -> heard.size() >= events);
    }

    @Test
    public void simpleListIsDownloadedAndCached() throws Exception {
        ObjectProvider<LocalServer.Item> provider = provider("list", null, 0);
        provider.updateList();
        // Reflection reaches the provider's private download thread, so the test can join it and
        // then check the list before the main looper has run.
        Field thread = ObjectProvider.class.getDeclaredField("updateThread");
        thread.setAccessible(true);
        ((Thread) thread.get(provider)).join(5000);
        // Downloaded, but the list handed out changes on the main thread only, where it is read.
        assertEquals("[]", provider.getList().toString());
        LocalServer.waitFor(() -> heard.size() >= 1);
        assertEquals("[update]", heard.toString());
        assertEquals("[a, b]", provider.getList().toString());
        // A new provider for the same url already holds [a, b] without any update, so the list
        // comes from a cache.
        assertEquals("[a, b]", provider("list", null, 0).getList().toString());
        ObjectProvider<LocalServer.Item> hardcoded = provider("fail", "[{\"name\":\"h\"}]", 0);
        // heard already holds one entry, so waiting for two means one event from this provider;
        // [h] shows that the hardcoded text is used when the server answers 500.
        update(hardcoded, 2);
        assertEquals("[h]", hardcoded.getList().toString());
    }

    @Test
    public void pagesAreAppendedUntilTheTotal() throws Exception {
        ObjectProvider<LocalServer.Item> provider = provider("page", null, 2);
        // Offset 0 fetches the first page, a and b, out of a total of 3.
        provider.updateData(0);
        LocalServer.waitFor(() -> heard.size() >= 1);
        assertFalse(provider.getPaginatedList().isFullyLoaded());
        // The next request needs a non-zero offset, because offset 0 would bring a and b again
        // instead of c.
        provider.loadNextPage();
        LocalServer.waitFor(() -> heard.size() >= 2);
        assertEquals("[a, b, c]", provider.getList().toString());
        assertTrue(provider.getPaginatedList().isFullyLoaded());
        provider.loadNextPage();
        // Once the list is fully loaded, a further page request reports NO_CONTENT at once, since
        // no wait comes before this assertion.
        assertEquals("[update, update, NO_CONTENT List fully loaded]", heard.toString());
    }

    @Test
    public void nextPageCountsTheItemsALocalQueryHides() throws Exception {
        ObjectProvider<LocalServer.Item> provider = provider("page", null, 2);
        provider.updateData(0);
        LocalServer.waitFor(() -> heard.size() >= 1);
        LocalQuery<LocalServer.Item> query = new LocalQuery<>(LocalServer.Item.class);
        query.setConditionWith(item -> !item.name.equals("b"));
        provider.setLocalQuery(query);
        provider.loadNextPage();
        LocalServer.waitFor(() -> heard.size() >= 3);
        // b is hidden by the query but still held, so only a and c are shown.
        assertEquals("[a, c]", provider.getList().toString());
        provider.loadNextPage();
        // Fully loaded is reached only if the hidden b still counts toward the total of 3.
        assertEquals("NO_CONTENT List fully loaded", heard.get(heard.size() - 1));
    }

    @Test
    public void errorsReachTheListener() throws Exception {
        update(provider("fail", null, 0), 1);
        assertEquals("[SERVER_ERROR broken]", heard.toString());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the update reports NO_NETWORK at once, before any request, since
        // the assertion follows without a wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        provider("list", null, 0).updateList();
        assertEquals("[SERVER_ERROR broken, NO_NETWORK]", heard.toString());
    }
}
