/*
 * Draws a row by inflating a layout, by default the platform's simple_list_item_1, and writing the
 * object's toString into the TextView found by textId.
 */
package com.branero.ui.lists.adapter.drawers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DefaultRowDrawer<T> implements RowDrawer<T> {

	private int layoutId = android.R.layout.simple_list_item_1;
	private int textId = android.R.id.text1;

	public DefaultRowDrawer() {

	}

	public DefaultRowDrawer(int layoutId, int textId) {
		this.layoutId = layoutId;
		this.textId = textId;
	}

	@Override
	public View drawRow(T object, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(layoutId, parent, false);

		// A null object throws here, and the layout must contain a TextView with textId or setText
		// fails on null.
		String text = object.toString();

		TextView textView = (TextView) rowView.findViewById(textId);
		textView.setText(text);

		return rowView;
	}

}
