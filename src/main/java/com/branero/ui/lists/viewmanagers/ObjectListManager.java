package com.branero.ui.lists.viewmanagers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branero.ui.lists.adapter.ObjectAdapter;
import com.branero.ui.lists.viewmanagers.listeners.OnObjectListExtraRowsListener;
import com.branero.ui.lists.viewmanagers.listeners.OnObjectListItemsListener;

/**
 * Handles clicks on a list of objects
 *
 * @param <T> Type of objects this list holds
 */
public class ObjectListManager<T> implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	private OnObjectListExtraRowsListener extraRowsListener;
	private OnObjectListItemsListener<T> itemsListener;

	private ObjectAdapter<T> adapter;

	/**
	 * @param list which will be observer for clicks
	 * @param adapter of this list
	 */
	public ObjectListManager(ListView list, ObjectAdapter<T> adapter) {
		if (list == null)
			throw new NullPointerException("List must not be null");
		if (adapter == null)
			throw new NullPointerException("Adapter must not be null");
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		this.adapter = adapter;
	}

	/**
	 * @param extraRowsListener who will be called when user clicks on a extra row
	 */
	public void setOnObjectListExtraRowsListener(OnObjectListExtraRowsListener extraRowsListener) {
		this.extraRowsListener = extraRowsListener;
	}

	/**
	 * @param itemsListener who will be called when user clicks on a real item
	 */
	public void setOnObjectListItemsListener(OnObjectListItemsListener<T> itemsListener) {
		this.itemsListener = itemsListener;
	}

	/**
	 * Lets the adapter know that some listener can update the view, and this
	 * view manager should call to {@link ObjectAdapter#notifyDataSetChanged()}
	 */
	public void dataUpdated() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The long click is consumed only when a real item reaches a listener; otherwise false
		// lets the list handle it.
		boolean result = false;
		if (!adapter.isEmpty() && !adapter.isExtraRow(position) && itemsListener != null)
		{
			itemsListener.onItemLongClick(adapter.getObject(position));
			result = true;
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Checked before isExtraRow: on an empty adapter the clicked row is the empty-list row.
		if (adapter.isEmpty()) {
			if (extraRowsListener != null)
				extraRowsListener.onEmptyListRowClicked();

		} else if (adapter.isExtraRow(position)) {
			// While loading, clicks on the extra row are ignored, so onLoadNextItemsClicked is not
			// called again until loading ends.
			if (!adapter.isLoading() && extraRowsListener != null)
				extraRowsListener.onLoadNextItemsClicked();
		} else {
			// Only rows that are neither empty nor extra map to an object.
			if (itemsListener != null)
				itemsListener.onItemClick(adapter.getObject(position));
		}
	}

}
