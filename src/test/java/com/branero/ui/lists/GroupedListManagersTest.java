/*
 * Checks SimpleGroupedListManager and PaginatedGroupedListManager over an ExpandableListView and a
 * provider that answers at once. rows renders each group and its children through the manager's
 * GroupsAdapter into text, with extra rows drawn from the four labels passed to
 * DefaultGroupsExtraRowsDrawer. clicks gathers what the listeners receive, so one string checks
 * both content and order. Groups calls its listener inside updateList and loadNextPage, so a new
 * group shows right after the call returns.
 */
package com.branero.ui.lists;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import com.branero.connections.commoninterfaces.*;
import com.branero.connections.commoninterfaces.listeners.OnListUpdateListener;
import com.branero.connections.commoninterfaces.objects.*;
import com.branero.ui.lists.adapter.GroupsAdapter;
import com.branero.ui.lists.adapter.drawers.*;
import com.branero.ui.lists.viewmanagers.listeners.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

/** Job 35: grouped list managers with GroupsAdapter, over a caller's grouped provider. */
@RunWith(RobolectricTestRunner.class)
public class GroupedListManagersTest {
    private final ExpandableListView list = new ExpandableListView(RuntimeEnvironment.getApplication());
    private final List<String> clicks = new ArrayList<>();
    private final Groups provider = new Groups();
    /**
     * In these tests "no groups" is the only row before any load, "empty" is the child of a group
     * without items and "more groups" is the row that fetches the next page.
     */
    private final DefaultGroupsExtraRowsDrawer extraRows = new DefaultGroupsExtraRowsDrawer("empty", "more", "no groups", "more groups");

    private static String text(View row) {
        // The loading row is a ProgressBar with no text view, so it is reported as "loading".
        return row instanceof ProgressBar ? "loading" : ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    /** Each group as the list shows it, its children after a colon. */
    private String rows(GroupsAdapter<?, ?> adapter) {
        List<String> out = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            String group = text(adapter.getGroupView(g, true, null, list));
            // The first child follows a colon and later ones follow commas, so g1 with x and y
            // reads "g1:x,y".
            for (int c = 0; c < adapter.getChildrenCount(g); c++) group += (c == 0 ? ":" : ",") + text(adapter.getChildView(g, c, false, null, list));
            out.add(group);
        }
        return out.toString();
    }

    @Test
    public void simpleGroupedListShowsGroupsItemsAndEmptyGroups() {
        SimpleGroupedListManager<String, String> manager = new SimpleGroupedListManager<>(list, provider,
                new DefaultGroupRowDrawer<String, String>(), new DefaultRowDrawer<String>(), extraRows);
        manager.setOnObjectListItemsListener(new OnObjectListItemsListener<String>() {
            public void onItemClick(String item) { clicks.add("click " + item); }
            public void onItemLongClick(String item) { clicks.add("long " + item); }
        });
        manager.objectListManager.setOnGroupedListExtraRowsListener(new OnGroupedListExtraRowsListener<String>() {
            public void onEmptyGroupRowClicked(String group) { clicks.add("empty " + group); }
        });
        assertEquals("[no groups]", rows(manager.getAdapter()));
        // Before any load the adapter holds only the "no groups" row, and clicking it at flat
        // position 0 runs updateList.
        list.performItemClick(null, 0, 0);
        assertEquals("[g1:x,y, g2:empty]", rows(manager.getAdapter()));

        list.expandGroup(0);
        list.expandGroup(1);
        // With both groups expanded, the flat positions are 0 g1, 1 x, 2 y, 3 g2 and 4 g2's empty
        // row. Clicks at 2 and 4 give "click y" and "empty g2". A long click at 1 gives "long x",
        // and one at 3, a group header, adds nothing.
        list.performItemClick(null, 2, 0);
        list.performItemClick(null, 4, 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
        assertEquals("[click y, empty g2, long x]", clicks.toString());
    }

    @Test
    public void paginatedGroupedListLoadsMoreGroups() {
        PaginatedGroupedListManager<String, String> manager = new PaginatedGroupedListManager<>(list, provider,
                new DefaultGroupRowDrawer<String, String>(), new DefaultRowDrawer<String>(), extraRows);
        // A total of 3 against 2 loaded groups adds the "more groups" row at flat position 2
        // (groups collapsed), and clicking it loads g3.
        provider.total = 3;
        manager.update();
        assertEquals("[g1:x,y, g2:empty, more groups]", rows(manager.getAdapter()));
        list.performItemClick(null, 2, 0);
        assertEquals("[g1:x,y, g2:empty, g3:z]", rows(manager.getAdapter()));

        provider.total = 4;
        manager.onListUpdate(provider);
        manager.setAutoLoadNextPage(true);
        // Raising the total to 4 brings the more row back. With auto-load on, a scroll whose first
        // visible plus visible count equals the item count loads g4 without a click.
        manager.onScroll(list, 0, 4, 4);
        assertEquals("[g1:x,y, g2:empty, g3:z, g4:z]", rows(manager.getAdapter()));
    }

    /** A caller's provider, answering at once. */
    static class Groups implements GroupedObjectProvider<String, String>, PaginatedGroupedObjectProvider<String, String> {
        final List<ItemsGroup<String, String>> groups = new ArrayList<>();
        OnListUpdateListener listener;
        int total;

        public void updateList() {
            groups.add(new ItemsGroup<String, String>("g1", Arrays.asList("x", "y")));
            groups.add(new ItemsGroup<String, String>("g2"));
            listener.onListUpdate(this);
        }

        public void loadNextPage() {
            // Each page adds one group named from its position, holding only "z".
            groups.add(new ItemsGroup<String, String>("g" + (groups.size() + 1), Arrays.asList("z")));
            listener.onListUpdate(this);
        }

        public void setOnListUpdateListener(OnListUpdateListener listener) {
            this.listener = listener;
        }

        public List<ItemsGroup<String, String>> getItemsGroups() {
            return groups;
        }

        public PaginatedList<ItemsGroup<String, String>> getPaginatedGroups() {
            // The paginated view pairs the groups loaded so far with total, and a more row shows
            // while fewer than total are loaded.
            return new PaginatedList<>(groups, total, null);
        }
    }
}
