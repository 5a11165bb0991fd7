package com.branero.ui.lists.viewmanagers.listeners;

/**
 * Listener for extra rows of an object list
 *
 */
public interface OnObjectListExtraRowsListener {
	
	/**
	 * Event fired when an extra row "Empty list" is clicked.
	 */
	void onEmptyListRowClicked();
	
	/**
	 * Event fired when an extra row "Load more items" is clicked.
	 */
	void onLoadNextItemsClicked();
}
