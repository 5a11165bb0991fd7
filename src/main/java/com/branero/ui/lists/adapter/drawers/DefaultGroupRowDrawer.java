/*
 * Draws a group header by inflating a layout, by default the platform's
 * simple_expandable_list_item_1, and writing the group's toString into its text view. Neither the
 * expanded state nor the group's items are consulted.
 */
package com.branero.ui.lists.adapter.drawers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branero.connections.commoninterfaces.objects.ItemsGroup;

public class DefaultGroupRowDrawer<T, E> implements GroupRowDrawer<T, E> {

	private int layoutId = android.R.layout.simple_expandable_list_item_1;
	private int textId = android.R.id.text1;

	public DefaultGroupRowDrawer() {

	}

	public DefaultGroupRowDrawer(int layoutId, int textId) {
		this.layoutId = layoutId;
		this.textId = textId;
	}

	@Override
	public View drawRow(ItemsGroup<T, E> group, ViewGroup parent, boolean isExpanded) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(layoutId, parent, false);

		// getGroup must not return null, since toString is called on its result directly.
		String text = group.getGroup().toString();

		TextView textView = (TextView) rowView.findViewById(textId);
		textView.setText(text);

		return rowView;
	}

}
