/*
 * Connects an ExpandableListView to a GroupsAdapter and turns its clicks into calls on three
 * optional listeners. The constructor sets the adapter and registers this object for child clicks,
 * group clicks and long clicks. The listeners can therefore be set later, and each one is checked
 * for null on every click. Each handler asks the adapter what kind of row was hit and returns true
 * only when a listener took the click. Otherwise the list's default handling runs.
 */
package com.branero.ui.lists.viewmanagers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.branero.ui.lists.adapter.GroupsAdapter;
import com.branero.ui.lists.viewmanagers.listeners.OnGroupedListExtraRowsListener;
import com.branero.ui.lists.viewmanagers.listeners.OnObjectListExtraRowsListener;
import com.branero.ui.lists.viewmanagers.listeners.OnObjectListItemsListener;

/**
 * Handles clicks on a grouped list
 *
 * @param <T> Type of objects this list holds
 */
public class GroupedObjectListManager<T, E> implements ExpandableListView.OnChildClickListener,
		AdapterView.OnItemLongClickListener, ExpandableListView.OnGroupClickListener {

	private GroupsAdapter<T, E> adapter;

	private OnObjectListExtraRowsListener extraRowsListener;
	private OnGroupedListExtraRowsListener<T> extraRowsGroupListener;
	private OnObjectListItemsListener<E> itemsListener;
	/**
	 * Kept because long clicks arrive with a flat list position, and only the view can convert
	 * that position to group and child indices.
	 */
	private ExpandableListView expandableList;

	/**
	 * @param list which will be observer for clicks
	 * @param adapter of this list
	 */
	public GroupedObjectListManager(ExpandableListView list, GroupsAdapter<T, E> adapter) {
		if (list == null)
			throw new NullPointerException("List must not be null");
		if (adapter == null)
			throw new NullPointerException("Adapter must not be null");
		list.setAdapter(adapter);
		list.setOnChildClickListener(this);
		list.setOnItemLongClickListener(this);
		list.setOnGroupClickListener(this);
		this.adapter = adapter;
		expandableList = list;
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
	public void setOnObjectListItemsListener(OnObjectListItemsListener<E> itemsListener) {
		this.itemsListener = itemsListener;
	}

	/**
	 * This listener is told only about clicks on the child row of a group that has no items.
	 */
	public void setOnGroupedListExtraRowsListener(OnGroupedListExtraRowsListener<T> extraRowsGroupListner) {
		this.extraRowsGroupListener = extraRowsGroupListner;
	}

	/**
	 * Lets the adapter know that some listener can update the view, and this
	 * view manager should call to {@link GroupsAdapter#notifyDataSetChanged()}
	 */
	public void dataUpdated() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
								long id) {
		boolean result = true;
		// A group without items is taken to be showing its empty-group row, so the click reports
		// the group object instead of an item.
		if (!adapter.hasItems(groupPosition)) {
			if (extraRowsGroupListener != null)
				extraRowsGroupListener.onEmptyGroupRowClicked(adapter
						.getGroupObject(groupPosition));
			else
				result = false;

		} else {
			if (itemsListener != null)
				itemsListener.onItemClick(adapter.getItem(groupPosition,
						childPosition));
			else
				result = false;

		}
		return result;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   int listPosition, long id) {
		boolean result = true;
		// The flat position is packed into a type plus group and child indices. Group headers fall
		// to the outer else branch and return false.
		long packedPos = expandableList
				.getExpandableListPosition(listPosition);
		if (ExpandableListView.getPackedPositionType(packedPos) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			int groupPosition = ExpandableListView
					.getPackedPositionGroup(packedPos);
			int childPosition = ExpandableListView
					.getPackedPositionChild(packedPos);
			// Empty-group rows return false, but a real item returns true even when no
			// itemsListener is set.
			if (adapter.hasGroups() && adapter.hasItems(groupPosition)) {
				if (itemsListener != null)
					itemsListener.onItemLongClick(adapter.getItem(
							groupPosition, childPosition));
			} else
				result = false;
		} else
			result = false;
		return result;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
								int groupPosition, long id) {
		boolean result = true;
		// With no groups at all, any group row is the empty-list row. Returning false for an
		// ordinary group lets the list expand or collapse it.
		if (!adapter.hasGroups()) {
			if (extraRowsListener != null)
				extraRowsListener.onEmptyListRowClicked();
			else
				result = false;
		} else if (adapter.isExtraGroup(groupPosition)) {
			if (extraRowsListener != null)
				extraRowsListener.onLoadNextItemsClicked();
			else
				result = false;
		} else
			result = false;

		return result;
	}

}
