/*
 * Non-paginated controller for an ExpandableListView: it builds a GroupsAdapter over the
 * provider's item groups and reloads the whole list on update or on a click of the empty-list row.
 * It calls onListUpdateStart and sets loading before provider.updateList, and the base class
 * clears loading on the reply.
 */
package com.branero.ui.lists;

import android.widget.ExpandableListView;

import com.branero.connections.commoninterfaces.GroupedObjectProvider;
import com.branero.ui.lists.adapter.GroupsAdapter;
import com.branero.ui.lists.adapter.drawers.GroupRowDrawer;
import com.branero.ui.lists.adapter.drawers.GroupsExtraRowsDrawer;
import com.branero.ui.lists.adapter.drawers.RowDrawer;
import com.branero.ui.lists.viewmanagers.listeners.OnObjectListExtraRowsListener;

public class SimpleGroupedListManager<T, E> extends BaseGroupedListManager<T,E> implements OnObjectListExtraRowsListener{

	private GroupedObjectProvider<T,E> provider;

	public SimpleGroupedListManager(ExpandableListView list,
			GroupedObjectProvider<T,E> groupedProvider, GroupRowDrawer<T, E> groupsDrawer, RowDrawer<E> itemsDrawer, GroupsExtraRowsDrawer extraRowsDrawer) {
		super(list, new GroupsAdapter<T, E>(groupedProvider.getItemsGroups(), groupsDrawer, itemsDrawer, extraRowsDrawer), groupedProvider);
		this.provider = groupedProvider;
		objectListManager.setOnObjectListExtraRowsListener(this);
	}

	@Override
	public void onEmptyListRowClicked() {
		update();
		
	}

	/**
	 * Does nothing, because this manager has no next-page loading.
	 */
	@Override
	public void onLoadNextItemsClicked() {
		
	}
	
	@Override
	public void update() {
		if(listener!=null){
			listener.onListUpdateStart();
		}
		adapter.setLoading(true);
		provider.updateList();
	}

}
