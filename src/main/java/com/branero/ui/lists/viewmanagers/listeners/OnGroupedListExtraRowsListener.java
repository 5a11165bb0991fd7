package com.branero.ui.lists.viewmanagers.listeners;

/**
 * Listener for extra rows of a grouped list
 *
 * @param <T> Type of the group
 */
public interface OnGroupedListExtraRowsListener<T> {
	/**
	 * Event fired when an extra row "Empty group" is clicked.
	 */
	void onEmptyGroupRowClicked(T group);
	
}
