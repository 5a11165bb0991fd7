/*
 * Tracks which listeners wait for which image URL, keeping two maps in step: each listener points
 * to one URL, and each URL points to the set of its listeners. Registering a listener first
 * removes it from any earlier URL, so it is bound to at most one URL at a time. Publishing a
 * result or error calls every listener of the URL and, when clear is set, forgets them all so each
 * registration is served once. All methods lock on this instance.
 */
package com.branero.connections.implementation.netimages;

import android.graphics.Bitmap;

import com.branero.connections.commoninterfaces.listeners.OnImageObtainedListener;
import com.branero.connections.commoninterfaces.log.Log;
import com.branero.connections.commoninterfaces.objects.ConnectionError;
import com.branero.connections.commoninterfaces.objects.WebServiceError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ListenerManager {

	final static private String DEBUG_TAG = "ListenerManager";
	private HashMap<String, Set<OnImageObtainedListener>> listenerMap = new HashMap<String, Set<OnImageObtainedListener>>();
	private HashMap<OnImageObtainedListener, String> urlMap = new HashMap<OnImageObtainedListener, String>();

	public ListenerManager() {

	}

	public synchronized void registerListener(OnImageObtainedListener listener, String url) {
		unregisterListener(listener);
		urlMap.put(listener, url);
		Log.d(DEBUG_TAG, "Registering " + listener + " to url " + url);

		if (listenerMap.containsKey(url)) {
			listenerMap.get(url).add(listener);
		} else {
			Set<OnImageObtainedListener> set = new HashSet<OnImageObtainedListener>();
			set.add(listener);
			listenerMap.put(url, set);
		}
	}

	public synchronized void unregisterListener(OnImageObtainedListener listener) {

		if (urlMap.containsKey(listener)) {
			String oldUrl = urlMap.get(listener);
			Log.d(DEBUG_TAG, "Unregistering " + listener + " from url " + oldUrl);

			Set<OnImageObtainedListener> registeredListeners = listenerMap.get(oldUrl);
			registeredListeners.remove(listener);
			// Empty sets are removed so that containsKey in the publish methods is true only while
			// some listener is waiting.
			if (registeredListeners.size() == 0)
				listenerMap.remove(oldUrl);
			urlMap.remove(listener);
		}
	}

	public synchronized void publishImage(String url, Bitmap bitmap, boolean clear) {
		if (listenerMap.containsKey(url)) {
			Set<OnImageObtainedListener> listeners = listenerMap.get(url);
			Log.d(DEBUG_TAG, "Notifying " + listeners.size() + " listeners " + url);

			for (OnImageObtainedListener onImageObtainedListener : listeners) {
				onImageObtainedListener.onImageObtained(url, bitmap);
				// The reverse entry is dropped together with the set removed below; otherwise a
				// later unregister of this listener would look up that removed set and get null.
				if(clear)
					urlMap.remove(onImageObtainedListener);
			}
			if(clear)
				listenerMap.remove(url);
		}
	}

	public synchronized void publishError(String url, ConnectionError connectionError,
			WebServiceError webServiceError, boolean clear) {
		if (listenerMap.containsKey(url)) {
			Set<OnImageObtainedListener> listeners = listenerMap.get(url);

			for (OnImageObtainedListener onImageObtainedListener : listeners) {
				onImageObtainedListener.onImageObtainedError(url, connectionError, webServiceError);
				if(clear)
					urlMap.remove(onImageObtainedListener);
			}
			if(clear)
				listenerMap.remove(url);
		}
	}
}
