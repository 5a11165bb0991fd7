/*
 * Hands out bitmaps for URLs by returning any cached copy at once and queueing a fresh download,
 * with at most nThreads download threads running. Listeners are registered per URL in a
 * ListenerManager. When a thread reports back through this object's callbacks, the thread count
 * and in-flight set are updated, and the result is posted to the main looper for every listener of
 * that URL. The image is then saved to the cache and the next queued URL is started. Thread
 * bookkeeping is guarded by this object's lock.
 */
package com.branero.connections.implementation.netimages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.branero.connections.commoninterfaces.ImagesProvider;
import com.branero.connections.commoninterfaces.listeners.OnImageObtainedListener;
import com.branero.connections.commoninterfaces.log.Log;
import com.branero.connections.commoninterfaces.objects.ConnectionError;
import com.branero.connections.commoninterfaces.objects.WebServiceError;
import com.branero.connections.implementation.util.SimpleNonRepeatedQueue;

import java.util.HashSet;
import java.util.Set;

public class ImagesProviderImplementation implements ImagesProvider, OnImageObtainedListener {

	private static final String DEBUG_TAG = "ImagesProviderImplementation";

	private int nThreads;

	private ImagesCache cache;

	private SimpleNonRepeatedQueue<String> queue = new SimpleNonRepeatedQueue<String>();

	private int currentThreads = 0;

	private ListenerManager listenerManager = new ListenerManager();

	private Context context;

	private Set<String> currentlyDownloading = new HashSet<String>();

	public ImagesProviderImplementation(Context context, int nThreads, ImagesCache cache) {
		this.nThreads = nThreads;
		this.cache = cache;
		this.context = context;
	}

	@Override
	public Bitmap queueImage(OnImageObtainedListener listener, String url) {
		Bitmap cacheImage = null;

		// The listener is registered before the cache check, so even when a cached bitmap is
		// returned it is still notified when the download finishes.
		listenerManager.registerListener(listener, url);
		if (cache != null && cache.hasImage(url)) {
			Log.d(DEBUG_TAG, url + " already in cache");
			cacheImage = cache.getImage(url);
		}

		queue.push(url);
		manageThreads();

		return cacheImage;
	}

	private void notifyListeners(final String url, final Bitmap bitmap, final boolean clear) {
		if (bitmap != null) {
			Handler mainHandler = new Handler(context.getMainLooper());

			Runnable myRunnable = new Runnable() {
				@Override
				public void run() {
					listenerManager.publishImage(url, bitmap, clear);
				}
			};
			mainHandler.post(myRunnable);
		}
	}

	private void notifyErrorListeners(final String url, final ConnectionError connectionError,
			final WebServiceError webServiceError, final boolean clear) {
		Handler mainHandler = new Handler(context.getMainLooper());

		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				listenerManager.publishError(url, connectionError, webServiceError, clear);
			}
		};
		mainHandler.post(myRunnable);
	}

	@Override
	public void removeOnImageObtainedListener(OnImageObtainedListener listener) {
		listenerManager.unregisterListener(listener);
	}

	private synchronized void manageThreads() {
		if (nThreads > currentThreads) {
			String url = queue.pull();
			// Each call starts at most one thread. A pulled URL that is already downloading is
			// dropped rather than requeued, because its listeners are keyed by URL and will get
			// that running download's result.
			if (url != null && !currentlyDownloading.contains(url)) {
				Log.d(DEBUG_TAG, "Creating download thread " + url);
				currentlyDownloading.add(url);
				new ImageDownloadThread(this, url).start();
				currentThreads++;
			}
		}
	}

	@Override
	public synchronized void onImageObtained(String url, Bitmap image) {
		// Called on the download thread, so listeners are reached through a main-looper post
		// rather than directly.
		currentThreads--;
		currentlyDownloading.remove(url);
		notifyListeners(url, image, true);
		if (cache != null)
			cache.saveImage(url, image);
		else
			Log.d(DEBUG_TAG, "No cache for storing image");
		manageThreads();
	}

	@Override
	public synchronized void onImageObtainedError(String url, ConnectionError connectionError,
			WebServiceError webServiceError) {
		currentThreads--;
		currentlyDownloading.remove(url);
		notifyErrorListeners(url, connectionError, webServiceError, true);
		manageThreads();
	}

}
