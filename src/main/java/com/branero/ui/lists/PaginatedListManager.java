/*
 * Paginated controller for a ListView: it builds an ObjectAdapter over the provider's paginated
 * list and keeps the adapter's more-pages flag equal to the inverse of isFullyLoaded. The next
 * page loads when the extra row is clicked or, with autoLoadNextPage on, when scrolling reaches
 * the last row. A click on the empty-list row reloads the whole list. Each load calls
 * onListUpdateStart and sets loading before asking the provider, and the base class clears loading
 * when the provider answers.
 */
package com.branero.ui.lists;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.branero.connections.commoninterfaces.BaseObjectProvider;
import com.branero.connections.commoninterfaces.PaginatedObjectProvider;
import com.branero.connections.commoninterfaces.objects.ConnectionError;
import com.branero.connections.commoninterfaces.objects.WebServiceError;
import com.branero.ui.lists.adapter.ObjectAdapter;
import com.branero.ui.lists.adapter.drawers.ExtraRowsDrawer;
import com.branero.ui.lists.adapter.drawers.RowDrawer;
import com.branero.ui.lists.viewmanagers.listeners.OnObjectListExtraRowsListener;

public class PaginatedListManager<T> extends BaseListManager<T> implements OnObjectListExtraRowsListener, OnScrollListener{

	
	private PaginatedObjectProvider<T> paginatedProvider;
	private boolean autoLoadNextPage = false;

	public PaginatedListManager(ListView list,
			PaginatedObjectProvider<T> paginatedProvider, RowDrawer<T> rowDrawer, ExtraRowsDrawer extraRowsDrawer) {
		super(list, new ObjectAdapter<T>(paginatedProvider.getPaginatedList().getList(), rowDrawer, extraRowsDrawer), paginatedProvider);
		this.paginatedProvider = paginatedProvider;
		objectListManager.setOnObjectListExtraRowsListener(this);
		// Replaces any scroll listener already on the list; onScroll needs it for auto-loading.
		list.setOnScrollListener(this);
		// Sets the flag before any update arrives, so the adapter knows at once whether more pages
		// exist.
		updateExtraRows();
	}


	@Override
	public ObjectAdapter<T> getAdapter() {
		return adapter;
	}

	private void updateExtraRows() {
		adapter.setMorePages(!paginatedProvider.getPaginatedList().isFullyLoaded());
	}

	@Override
	public void onEmptyListRowClicked() {
		update();
		
	}

	@Override
	public void onLoadNextItemsClicked() {
		loadNextItems();
	}
	
	private void loadNextItems() {
		if(listener!=null){
			listener.onListUpdateStart();
		}
		
		adapter.setLoading(true);
		paginatedProvider.loadNextPage();
	}

	@Override
	public void onListUpdate(BaseObjectProvider provider) {
		// The flag is refreshed before super refreshes the view manager and notifies the listener,
		// on success and on failure alike.
		updateExtraRows();
		super.onListUpdate(provider);
	}

	@Override
	public void onListUpdateError(BaseObjectProvider provider,
			ConnectionError conectionError,
			WebServiceError webserviceResponse) {
		updateExtraRows();
		super.onListUpdateError(provider, conectionError, webserviceResponse);
	}
	
	@Override
	public void update() {
		if(listener!=null){
			listener.onListUpdateStart();
		}
		adapter.setLoading(true);
		paginatedProvider.updateList();
	}
	
	public void setAutoLoadNextPage(boolean autoLoadNextPage){
		this.autoLoadNextPage = autoLoadNextPage;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The last row is visible when the sum matches: firstVisibleItem 15 plus visibleItemCount
		// 5 equals totalItemCount 20.
		if (autoLoadNextPage 
				&& adapter.hasMorePages()
				&& firstVisibleItem + visibleItemCount == totalItemCount){
			loadNextItems();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}


}
