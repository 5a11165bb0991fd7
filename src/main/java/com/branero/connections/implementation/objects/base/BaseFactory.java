/*
 * Base for the per-type strategy that ObjectProvider uses: subclasses give the request URL and may
 * override paging, POST, headers, hardcoded data and caching. Responses are parsed with JsonHelper
 * into an array of the element class, which is read from the subclass's generic superclass.
 */
package com.branero.connections.implementation.objects.base;

import android.content.Context;

import com.branero.connections.commoninterfaces.cache.ObjectCacher;
import com.branero.connections.implementation.ConnectionsContextProvider;
import com.branero.connections.implementation.util.JsonHelper;
import com.branero.connections.implementation.webserviceclient.HeadersImpl;
import com.branero.connections.implementation.webserviceclient.PaginatedResponse;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFactory<T> {

	/**
	 * Builds the URL for the page at offset; itemsPerRequest is 0 or below when the provider does
	 * no paging.
	 */
	public abstract String updateUrl(int offset,int itemsPerRequest);
	
	public boolean isPaginated() {
		return false;
	}

	/**
	 * Expects an object with an int totalItems and an items array; a missing key or malformed JSON
	 * is printed and yields null.
	 */
	public PaginatedResponse<T> processPaginatedResponse(String content) {
		PaginatedResponse<T> response = null;
		try {
			JSONObject json = new JSONObject(content);
			response = new PaginatedResponse<>();
			response.totalItems = json.getInt("totalItems");
			// The class of a zero-length array, Item[] for Item, tells JsonHelper which array type
			// to build.
			response.items = (T[])JsonHelper.fromJson(json.getJSONArray("items").toString(), Array.newInstance(getInternalClas(), 0).getClass());
		} catch (JSONException e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}
	
	public T[] processResponse(String content) {
		return (T[])JsonHelper.fromJson(content,Array.newInstance(getInternalClas(), 0).getClass());
	}
	
	@SuppressWarnings("unchecked")
	public Class<T> getInternalClas() {
		ParameterizedType superclass = (ParameterizedType)getClass().getGenericSuperclass();
		return (Class<T>)superclass.getActualTypeArguments()[0];
	}
	
	public boolean isPost() {
		return false;
	}
	
	public JSONObject getPostContent() {
		return new JSONObject();
	}
	
	public HeadersImpl getHeaders() {
		return new HeadersImpl();
	}
	
	public String getNoObjectsMessage(Context ctx) {
		return "No objects";
	}
	
	public boolean hasHardcodedData() {
		return false;
	}
	
	public String getHardcodedData() {
		return "";
	}

	/**
	 * Defaults to the subclass's full name, so each factory class gets its own preferences file.
	 */
	public String cacheName() {
		return this.getClass().getName();
	}

	public ObjectCacher<T> getObjectCacher() {
		// Builds a new cacher on each call, over the private SharedPreferences file named by
		// cacheName.
		return new SimpleJsonObjectCacher<T>(ConnectionsContextProvider.getContext().getSharedPreferences(cacheName(), Context.MODE_PRIVATE),getInternalClas());
	}
}
