/*
 * Pairs a group value with its list of items, plus a loading flag that only callers change.
 */
package com.branero.connections.commoninterfaces.objects;

import java.util.ArrayList;
import java.util.List;

public class ItemsGroup<T, E> {

	private T group;
	private List<E> items;
	private boolean loading = false;

	/**
	 * Starts with an empty ArrayList, so getItems never returns null for this constructor.
	 */
	public ItemsGroup(T group) {
		this.group = group;
		items = new ArrayList<E>();
	}
	
	public ItemsGroup(T group, List<E> items) {
		super();
		// The given list is stored as is, not copied, so later changes to it show through
		// getItems.
		this.items = items;
		this.group = group;
	}

	public List<E> getItems() {
		return items;
	}

	public T getGroup() {
		return group;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}
	
}
