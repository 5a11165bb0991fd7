/*
 * Non-paginated controller for a ListView: it builds an ObjectAdapter over the provider's list and
 * reloads it on update or on a click of the empty-list row. It calls onListUpdateStart and sets
 * loading before updateList, and the base class clears loading on the reply.
 */
package com.branero.ui.lists;

import android.widget.ListView;

import com.branero.connections.commoninterfaces.SimpleListObjectProvider;
import com.branero.ui.lists.adapter.ObjectAdapter;
import com.branero.ui.lists.adapter.drawers.ExtraRowsDrawer;
import com.branero.ui.lists.adapter.drawers.RowDrawer;
import com.branero.ui.lists.viewmanagers.listeners.OnObjectListExtraRowsListener;

public class SimpleListManager<T> extends BaseListManager<T> implements OnObjectListExtraRowsListener {

	private SimpleListObjectProvider<T> simpleListProvider;

	public SimpleListManager(ListView list,
			SimpleListObjectProvider<T> simpleListProvider,
			RowDrawer<T> rowDrawer, ExtraRowsDrawer extraRowsDrawer) {
		super(list, new ObjectAdapter<T>(simpleListProvider.getList(), rowDrawer, extraRowsDrawer), simpleListProvider);
		this.simpleListProvider = simpleListProvider;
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
		simpleListProvider.updateList();
	}

}
