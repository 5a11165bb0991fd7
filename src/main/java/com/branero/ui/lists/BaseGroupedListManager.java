/*
 * Base controller for an ExpandableListView fed by a provider. The constructor wraps the list and
 * GroupsAdapter in a GroupedObjectListManager and registers itself for the provider's list
 * updates. When the provider reports success, it clears the adapter's loading flag, refreshes the
 * view manager and tells the optional OnListActionListener. On failure it only clears loading and
 * forwards the error. Subclasses implement update to start a load.
 */
package com.branero.ui.lists;

import android.widget.ExpandableListView;

import com.branero.connections.commoninterfaces.BaseObjectProvider;
import com.branero.connections.commoninterfaces.listeners.OnListUpdateListener;
import com.branero.connections.commoninterfaces.objects.ConnectionError;
import com.branero.connections.commoninterfaces.objects.WebServiceError;
import com.branero.ui.lists.adapter.GroupsAdapter;
import com.branero.ui.lists.viewmanagers.GroupedObjectListManager;
import com.branero.ui.lists.viewmanagers.listeners.OnObjectListItemsListener;

public abstract class BaseGroupedListManager<T, E> implements OnListUpdateListener{
	protected GroupedObjectListManager<T, E> objectListManager;
	protected GroupsAdapter<T, E> adapter;
	protected OnListActionListener listener;
	
	public BaseGroupedListManager(ExpandableListView list, GroupsAdapter<T,E> adapter, BaseObjectProvider baseProvider) {
		this.objectListManager = new GroupedObjectListManager<T,E>(list, adapter);
		this.adapter = adapter;
		baseProvider.setOnListUpdateListener(this);
	}
	
	public GroupsAdapter<T,E> getAdapter() {
		return adapter;
	}
	
	

	@Override
	public void onListUpdate(BaseObjectProvider provider) {
		adapter.setLoading(false);
		objectListManager.dataUpdated();
		
		if(listener!=null){
			listener.onListUpdate();
		}
	}

	@Override
	public void onListUpdateError(BaseObjectProvider provider,
			ConnectionError conectionError,
			WebServiceError webserviceResponse) {
		// Unlike the success path, the view manager is not refreshed here.
		adapter.setLoading(false);
		if(listener!=null){
			listener.onListUpdateError(conectionError, webserviceResponse);
		}
	}
	
	public abstract void update();

	/**
	 * Item listeners are handed to the view manager, not kept in this class.
	 */
	public void setOnObjectListItemsListener(
			OnObjectListItemsListener<E> listener) {
		this.objectListManager.setOnObjectListItemsListener(listener);
	}

	public void setOnListActionListener(OnListActionListener listener) {
		this.listener = listener;
	}

	
}
