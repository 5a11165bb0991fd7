/*
 * Base controller for a flat ListView fed by a provider. The constructor wraps the list and
 * ObjectAdapter in an ObjectListManager and registers itself for the provider's list updates. When
 * the provider reports success, it clears the adapter's loading flag, refreshes the view manager
 * and tells the optional OnListActionListener. On failure it only clears loading and forwards the
 * error. Subclasses implement update to start a load.
 */
package com.branero.ui.lists;

import android.widget.ListView;

import com.branero.connections.commoninterfaces.BaseObjectProvider;
import com.branero.connections.commoninterfaces.listeners.OnListUpdateListener;
import com.branero.connections.commoninterfaces.objects.ConnectionError;
import com.branero.connections.commoninterfaces.objects.WebServiceError;
import com.branero.ui.lists.adapter.ObjectAdapter;
import com.branero.ui.lists.viewmanagers.ObjectListManager;
import com.branero.ui.lists.viewmanagers.listeners.OnObjectListItemsListener;

public abstract class BaseListManager<T> implements OnListUpdateListener{
	protected ObjectListManager<T> objectListManager;
	protected ObjectAdapter<T> adapter;
	protected OnListActionListener listener;
	
	public BaseListManager(ListView list, ObjectAdapter<T> adapter, BaseObjectProvider baseProvider) {
		this.objectListManager = new ObjectListManager<T>(list, adapter);
		this.adapter = adapter;
		baseProvider.setOnListUpdateListener(this);
	}
	
	public ObjectAdapter<T> getAdapter() {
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

	/**
	 * Item listeners are handed to the view manager, not kept in this class.
	 */
	public void setOnObjectListItemsListener(
			OnObjectListItemsListener<T> listener) {
		this.objectListManager.setOnObjectListItemsListener(listener);
	}

	public void setOnListActionListener(OnListActionListener listener) {
		this.listener = listener;
	}
	
	public abstract void update();

	
}
