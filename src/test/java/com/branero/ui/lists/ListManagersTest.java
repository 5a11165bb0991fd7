/*
 * Runs SimpleListManager and PaginatedListManager against a LocalServer on a ListView, checking
 * the rows the adapter yields and the clicks the listener records. The server's handlers block on
 * a one-shot latch so a test can see the loading row before the answer arrives; the test counts
 * the latch down, then polls with LocalServer.waitFor until the adapter changes.
 */
package com.branero.ui.lists;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import com.branero.connections.LocalServer;
import com.branero.connections.LocalServer.Item;
import com.branero.connections.implementation.objects.ObjectProvider;
import com.branero.ui.lists.adapter.ObjectAdapter;
import com.branero.ui.lists.adapter.drawers.*;
import com.branero.ui.lists.viewmanagers.listeners.OnObjectListItemsListener;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;

/** Job 34: flat list managers over ObjectProvider, with their extra rows, paging and clicks. */
@RunWith(RobolectricTestRunner.class)
public class ListManagersTest {
    private final LocalServer server = new LocalServer();
    private final ListView list = new ListView(RuntimeEnvironment.getApplication());
    private final List<String> clicks = new ArrayList<>();
    /**
     * Count one: after the single countDown every later await returns at once, so only requests
     * made before the release are held.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    public ListManagersTest() throws IOException {
        // Every /list request waits for the latch, so the first load stays in its loading state
        // until the test releases it.
        server.on("/list", ex -> {
            await();
            LocalServer.send(ex, 200, "[{\"name\":\"a\"},{\"name\":\"b\"}]");
        });
        // Query "0" answers a and b at once, "2" answers c only after the latch opens, and any
        // other query answers d; each answer gives totalItems 4.
        server.on("/page", ex -> {
            String query = ex.getRequestURI().getQuery();
            if (query.equals("2")) await();
            LocalServer.send(ex, 200, "{\"totalItems\":4,\"items\":[" + (query.equals("0") ? "{\"name\":\"a\"},{\"name\":\"b\"}"
                    : query.equals("2") ? "{\"name\":\"c\"}" : "{\"name\":\"d\"}") + "]}");
        });
    }

    /** Holds a response until the test has seen the loading row. */
    private void await() {
        // The five-second cap keeps a test that never counts down from hanging; on timeout or
        // interrupt the response just goes out.
        try { release.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
    }

    @After
    public void stopServer() {
        server.server.stop(0);
    }

    /** The text of each row as the list shows it, "loading" for a progress row. */
    private String rows(ObjectAdapter<?> adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build each row anew, so no earlier view affects
            // the text read here.
            View row = adapter.getView(i, null, list);
            out.add(row instanceof ProgressBar ? "loading" : ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
        return out.toString();
    }

    private ObjectProvider<Item> provider(String path, int perRequest) {
        LocalServer.Items factory = new LocalServer.Items();
        factory.url = server.base + path;
        return new ObjectProvider<>(factory, perRequest);
    }

    private void listenToItems(BaseListManager<Item> manager) {
        manager.setOnObjectListItemsListener(new OnObjectListItemsListener<Item>() {
            public void onItemClick(Item item) { clicks.add("click " + item); }
            public void onItemLongClick(Item item) { clicks.add("long " + item); }
        });
    }

    @Test
    public void simpleListShowsEmptyLoadingThenItems() throws Exception {
        SimpleListManager<Item> manager = new SimpleListManager<>(list, provider("list", 0), new DefaultRowDrawer<Item>(),
                new DefaultExtraRowsDrawer("empty", "more"));
        listenToItems(manager);
        assertEquals("[empty]", rows(manager.getAdapter()));
        // Position 0 is the empty row; clicking it starts the first load, and the held /list
        // answer keeps the loading row in view.
        list.performItemClick(null, 0, 0);
        assertEquals("[loading]", rows(manager.getAdapter()));
        release.countDown();
        LocalServer.waitFor(() -> manager.getAdapter().getCount() == 2);
        assertEquals("[a, b]", rows(manager.getAdapter()));

        // Position 1 now holds b and position 0 holds a, which the listener records as "click b"
        // and "long a".
        list.performItemClick(null, 1, 1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("[click b, long a]", clicks.toString());
    }

    @Test
    public void aRowDrawnBeforeTwoRefreshesIsNotReusedForAnother() {
        ObjectAdapter<String> adapter = new ObjectAdapter<>(Arrays.asList("a", "b", "c"), new DefaultRowDrawer<String>(), "empty", "more");
        View first = adapter.getView(0, null, list);
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        // Passes the view drawn for a as convertView after two refreshes; the row returned must
        // read c, the item at position 2.
        assertEquals("c", ((TextView) adapter.getView(2, first, list).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void paginatedListLoadsMoreFromItsRowAndOnScroll() throws Exception {
        ObjectProvider<Item> provider = provider("page", 2);
        PaginatedListManager<Item> manager = new PaginatedListManager<>(list, provider, new DefaultRowDrawer<Item>(),
                new DefaultExtraRowsDrawer("empty", "more"));
        listenToItems(manager);
        assertEquals("[empty]", rows(manager.getAdapter()));
        list.performItemClick(null, 0, 0);
        LocalServer.waitFor(() -> manager.getAdapter().hasMorePages());
        assertEquals("[a, b, more]", rows(manager.getAdapter()));
        // Clicking the more row at index 2 asks for query "2", which the latch holds, so the last
        // row turns to loading; clicks stays empty, as asserted below, since this row is not an
        // item.
        list.performItemClick(null, 2, 2);
        assertEquals("[a, b, loading]", rows(manager.getAdapter()));
        release.countDown();
        LocalServer.waitFor(() -> !manager.getAdapter().isLoading());
        assertEquals("[a, b, c, more]", rows(manager.getAdapter()));
        assertEquals("[]", clicks.toString());

        // First visible row 0, four visible, four in all: the end of the list is in view, yet with
        // auto-load off no load starts.
        manager.onScroll(list, 0, 4, 4);
        assertEquals(false, manager.getAdapter().isLoading());
        manager.setAutoLoadNextPage(true);
        // With auto-load on, the same scroll fetches d; four items of totalItems 4 leave no more
        // pages, so the more row goes away.
        manager.onScroll(list, 0, 4, 4);
        LocalServer.waitFor(() -> !manager.getAdapter().hasMorePages());
        assertEquals("[a, b, c, d]", rows(manager.getAdapter()));
    }
}
