package com.branero.ui.lists.viewmanagers.listeners;

/**
 * Listener for item events of an object list
 *
 * @param <T> Type of the objects in the list
 */
public interface OnObjectListItemsListener<T> {

	/**
	 * Event fired when an item in the list is clicked
	 * @param object Object selected
	 */
	void onItemClick(T object);
	
	/**
	 * Event fired when an item in the list is long clicked
	 * @param object Object selected
	 */
	void onItemLongClick(T object);
	
}
