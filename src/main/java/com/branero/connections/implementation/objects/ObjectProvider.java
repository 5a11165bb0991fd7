/*
 * Keeps a list of items of one type, fed by a web service and cached through the factory's
 * ObjectCacher, and tells one listener when it changes. Construction fills the list from the
 * cache. updateData starts a background thread that fetches a page from the factory's URL and
 * parses it with the factory; then, on the main thread, it merges the page into the list at its
 * offset, saves it to the cache and notifies the listener. While a local query is set, fetched
 * items go into a full copy, beforeQuery, and list holds only the query's result over that copy.
 */
package com.branero.connections.implementation.objects;

import android.os.Looper;

import com.branero.connections.commoninterfaces.PaginatedObjectProvider;
import com.branero.connections.commoninterfaces.SimpleListObjectProvider;
import com.branero.connections.commoninterfaces.cache.ObjectCacher;
import com.branero.connections.commoninterfaces.listeners.OnListUpdateListener;
import com.branero.connections.commoninterfaces.log.Log;
import com.branero.connections.commoninterfaces.objects.ConnectionError;
import com.branero.connections.commoninterfaces.objects.PaginatedList;
import com.branero.connections.commoninterfaces.objects.WebServiceError;
import com.branero.connections.commoninterfaces.webservice.JsonResponse;
import com.branero.connections.commoninterfaces.webservice.SecuritryImplementation;
import com.branero.connections.commoninterfaces.webservice.WebserviceInjector;
import com.branero.connections.implementation.objects.base.BaseFactory;
import com.branero.connections.implementation.objects.queries.LocalQuery;
import com.branero.connections.implementation.util.CoreNetworkInfo;
import com.branero.connections.implementation.util.MainThreadRunner;
import com.branero.connections.implementation.webserviceclient.HeadersImpl;
import com.branero.connections.implementation.webserviceclient.JsonResponseImpl;
import com.branero.connections.implementation.webserviceclient.PaginatedResponse;
import com.branero.connections.implementation.webserviceclient.WebServiceException;
import com.branero.connections.implementation.webserviceclient.enums.ErrorCodesEnum;
import com.branero.connections.implementation.webserviceclient.secutirymethods.implementations.NoSecurity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class ObjectProvider<T> implements Serializable, SimpleListObjectProvider<T>, PaginatedObjectProvider<T> {
	/**
	 * Supplies the URL, headers, parser, paging mode and cacher; every request and cache access
	 * goes through it.
	 */
	private BaseFactory<T> factory;
	private static final String DEBUG_TAG = "ObjectProvider";
	private List<T> list = new ArrayList<T>();
	private SecuritryImplementation security = null;
	/**
	 * Page size handed to the factory's updateUrl. Zero or below means no paging here, so each
	 * update replaces the whole list instead of merging a page.
	 */
	private int itemsPerRequest = 0;
	/**
	 * Server-reported item count, set only from paginated responses. It starts at zero, so until a
	 * paginated response arrives, loadNextPage reports NO_CONTENT instead of requesting.
	 */
	private int totalItems = 0;
    /**
     * Set once at construction and passed unchanged into every PaginatedList.
     */
    private Date lastModified = new Date();
	private OnListUpdateListener listUpdateListener;

	/**
	 * Filter applied to beforeQuery; null means list holds every item directly.
	 */
	private LocalQuery<T> localQuery;
	/**
	 * Every unfiltered item while a query is set; pages are merged here and list is rebuilt from
	 * it.
	 */
	private ArrayList<T> beforeQuery;

	public ObjectProvider(BaseFactory<T> factory) {
		super();
		this.factory = factory;
		this.security = new NoSecurity();
		this.itemsPerRequest = 0;
		loadListFromCache();
	}

	public ObjectProvider(BaseFactory<T> factory, int itempsPerRequest) {
		super();
		this.factory = factory;
		this.security = new NoSecurity();
		this.itemsPerRequest = itempsPerRequest;
		loadListFromCache();
	}

	public ObjectProvider(BaseFactory<T> factory, int itempsPerRequest, SecuritryImplementation sec) {
		super();
		this.factory = factory;
		this.security = sec;
		this.itemsPerRequest = itempsPerRequest;
		loadListFromCache();
	}

	public ObjectProvider(BaseFactory<T> factory, SecuritryImplementation sec) {
		super();
		this.factory = factory;
		this.security = sec;
		this.itemsPerRequest = 0;
		loadListFromCache();
	}

	private String GetDEBUG_TAG() {
		return "Cache(" + factory.getInternalClas().getName() + ")";
	}

    @Override
	public List<T> getList() {
		return list;
	}

	/**
	 * Fills the list from the factory's cacher only when the list is empty, so items already held
	 * are kept; a null cacher leaves the list empty.
	 */
	private synchronized void loadListFromCache() {
		if (list.size() > 0) {
			Log.d(GetDEBUG_TAG(), "Reusing list (items=" + list.size() + ")");
		} else {
			ObjectCacher<T> cacher = factory.getObjectCacher();
			if (cacher != null){
				list.addAll(cacher.getObjectList());
			}
		}
	}

	/**
	 * Merges one fetched page into the full item list at offset, then saves it and reapplies any
	 * query. Example with 10 items per request: a target of 5 items with offset 10 gets nulls at
	 * 5..9, then the new items at 10..19; a later fetch at offset 0 overwrites slots 0..9 in
	 * place.
	 */
	private synchronized void saveListToCache(T[] update, int offset) {
		List<T> target = localQuery == null?list: beforeQuery;

		// Without paging the response is the whole list, so old items are dropped before it is
		// written.
		if (this.itemsPerRequest <= 0) {
			target.clear();
		}
		// Pad with nulls so the page lands at its offset
		if (target.size() < offset) {
			for (int i = target.size();i < offset;i++) {
				target.add(null);
			}
		}

		// An existing slot, item or padding, is overwritten. Past the end the item is appended.
		for (int i = 0;i < update.length;i++) {
			if (target.size() > offset + i) {
				target.set(offset + i, update[i]);
			}else {
				target.add(offset + i, update[i]);
			}
		}
		// The whole target, including any null padding, is saved, not just the new page.
		ObjectCacher<T> cacher = factory.getObjectCacher();
		if (cacher != null){
			cacher.saveObjectList(target);
		}

		// Rebuilds list from the updated beforeQuery so the filtered view includes the new page.
		if (localQuery != null) {
			updateLocalQuery();
		}
	}

	/**
	 * Starts a fetch of the page at offset. Without network the listener gets NO_NETWORK at once;
	 * while an earlier update thread is still alive the call is dropped and no callback follows
	 * for it.
	 */
	public synchronized void updateData(final int offset) {
		if (!CoreNetworkInfo.isConnected()) {
			if (listUpdateListener != null) {
				listUpdateListener.onListUpdateError(this, ConnectionError.NO_NETWORK, null);
			}
		} else if (updateThread == null || !updateThread.isAlive()) {
			Log.d(DEBUG_TAG, "Creating update thread");
			updateThread = new UpdaterThread(offset);
			updateThread.start();
		}
	}

    /**
	 * Loads from the first page, paginated or not.
	 */
    @Override
	public synchronized void updateList() {
		updateData(0);
	}

	private class UpdaterThread extends Thread {
		private int offset;

		public UpdaterThread(int offset) {
			super();
			this.offset = offset;
		}

		/**
		 * Runs off the main thread: makes the blocking request, parses the body and hands the
		 * result to the main thread.
		 */
		public void run() {
			super.run();
			HeadersImpl h = factory.getHeaders();
			String url = factory.updateUrl(offset, itemsPerRequest);
			JsonResponse jsr;

            // POST sends the factory's JSON body, otherwise a GET is made; both use the provider's
            // security.
            if(factory.isPost()) jsr = WebserviceInjector.getInstance().doSecurePost(url, factory.getPostContent(), h, security);
            else jsr = WebserviceInjector.getInstance().doSecureGet(url, h, security);

            // Hardcoded data takes precedence: the request is still made, but its status and
            // content are then ignored.
            if (factory.hasHardcodedData() || jsr.getResponseCode() == 200) {
				String content;

				if (factory.hasHardcodedData()) {
					content = factory.getHardcodedData();
				}else{
					content = jsr.getContent();
				}

				final T[] update;
				if (factory.isPaginated()) {
					PaginatedResponse<T> resp = factory.processPaginatedResponse(content);
					update = resp.items;
					// Written on this thread; loadNextPage reads it to decide whether more pages
					// remain.
					totalItems = resp.totalItems;
				}else {
					update = factory.processResponse(content);
				}

				// The list that getList handed out changes on the main thread only, where it is read.
				MainThreadRunner.runInMainThread(new Runnable() {
					@Override
					public void run() {
						saveListToCache(update, offset);
						onListUpdate();
					}
				});
			} else {
				// Any non-200 status other than the no-network code is reported as SERVER_ERROR
				// with the web service's error.
				if (jsr.getResponseCode() == JsonResponseImpl.NO_NETWORK_CODE) {
					onListUpdateError(ConnectionError.NO_NETWORK, null);
				} else {
					onListUpdateError(ConnectionError.SERVER_ERROR, jsr.getWsException());
				}
			}
		}
	}

	/**
	 * The fetch in progress, if any; updateData starts a new one only when this is null or has
	 * finished.
	 */
	private UpdaterThread updateThread;

	public BaseFactory<T> getFactory() {
		return factory;
	}

	/**
	 * On the first query, copies list into beforeQuery. When a query is already set, beforeQuery
	 * already holds every item, so only the old filtered list is cleared. Either way list is then
	 * rebuilt with the new query.
	 */
	public synchronized void setLocalQuery(LocalQuery<T> query) {
		if (localQuery != null){
			list.clear();
		}else{
			beforeQuery = new ArrayList<>();
			Log.d(DEBUG_TAG,"before query " + list.size());
			beforeQuery.addAll(list);
		}
		localQuery = query;
		updateLocalQuery();
	}

	public LocalQuery<T> getLocalQuery() {
		return localQuery;
	}

	/**
	 * Reads localQuery and beforeQuery, so a query must be set. Refills list in place, so
	 * references obtained from getList see the result, then notifies.
	 */
	public void updateLocalQuery() {
		list.clear();
		list.addAll(localQuery.applyQuery(beforeQuery));
		Log.d(DEBUG_TAG,"After query " + list.size());
		onListUpdate();
	}

	/**
	 * Calls the listener directly when already on the main thread, otherwise posts the call there.
	 * On the main thread with no listener it also posts, and the posted task checks for a listener
	 * again when it runs.
	 */
	protected void onListUpdate() {
		if (Looper.myLooper() == Looper.getMainLooper() && listUpdateListener != null) {
			listUpdateListener.onListUpdate(ObjectProvider.this);
		}else{
			MainThreadRunner.runInMainThread(new Runnable() {
				@Override
				public void run() {
					if (listUpdateListener != null) {
						listUpdateListener.onListUpdate(ObjectProvider.this);
					}
				}
			});
		}
	}

	/**
	 * Same thread rule as onListUpdate, for errors.
	 */
	private void onListUpdateError(final ConnectionError error, final WebServiceError ex) {
		if (Looper.myLooper() == Looper.getMainLooper() && listUpdateListener != null) {
			listUpdateListener.onListUpdateError(ObjectProvider.this, error, ex);
		}else{
			MainThreadRunner.runInMainThread(new Runnable() {
				@Override
				public void run() {
					if (listUpdateListener != null) {
						listUpdateListener.onListUpdateError(ObjectProvider.this, error, ex);
					}
				}
			});
		}
	}

    public void clearCache() {

    }

    @Override
	public void setOnListUpdateListener(OnListUpdateListener listener) {
		listUpdateListener = listener;
	}

	@Override
	public PaginatedList<T> getPaginatedList() {
		// Wraps the current, possibly filtered, list with the server total and the construction
		// time.
		return new PaginatedList<>(list,totalItems, lastModified);
	}

	@Override
	public void loadNextPage() {
		// Once every item, filtered out or not, is held, no request is made and NO_CONTENT is
		// reported instead.
		List<T> all = localQuery == null ? list : beforeQuery;
		if (all.size() >= totalItems) {
			WebServiceException we = new WebServiceException();
			we.setCause("List fully loaded");
			we.setErrorCode(ErrorCodesEnum.LOCAL_EXCEPTION);
			we.setExtraInfo("List already have total items element size");
			we.setTrace("");
			onListUpdateError(ConnectionError.NO_CONTENT,we);
		}else {
			// The next page starts at the count held, padding nulls included; with 20 of 50 items
			// held, the request is for offset 20.
			updateData(all.size());
		}
	}
}
