/*
 * Builds the rows a list shows besides its items. The empty-list and load-next-items rows inflate
 * the same configurable layout and write their own text into one TextView in it. The loading row
 * always uses the library's loading_row layout. The two-text constructor keeps the platform's
 * simple_list_item_1 layout and its text1 id.
 */
package com.branero.ui.lists.adapter.drawers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branero.ui.R;

public class DefaultExtraRowsDrawer implements ExtraRowsDrawer {

	private CharSequence emptyText;
	private CharSequence loadNextItemsText;

	/**
	 * Protected so DefaultGroupsExtraRowsDrawer builds its group rows from the same layout.
	 * Whatever layout is set must contain a TextView with emptyRowTextId, or findViewById returns
	 * null and setText throws.
	 */
	protected int emptyRowLayoutId = android.R.layout.simple_list_item_1;
	protected int emptyRowTextId = android.R.id.text1;

	public DefaultExtraRowsDrawer(int emptyRowLayoutId, int emptyRowTextId, CharSequence emptyText,
			CharSequence loadNextItemsText) {
		this.emptyText = emptyText;
		this.loadNextItemsText = loadNextItemsText;

		this.emptyRowLayoutId = emptyRowLayoutId;
		this.emptyRowTextId = emptyRowTextId;
	}

	public DefaultExtraRowsDrawer(CharSequence emptyText, CharSequence loadNextItemsText) {
		this.emptyText = emptyText;
		this.loadNextItemsText = loadNextItemsText;
	}

	@Override
	public View getEmptyListRow(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(emptyRowLayoutId, parent, false);

		TextView text = (TextView) rowView.findViewById(emptyRowTextId);
		text.setText(emptyText);

		return rowView;
	}

	@Override
	public View getLoadNextItemsRow(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reuses the empty-row layout and view id, so only the text differs from the empty-list
		// row.
		View rowView = inflater.inflate(emptyRowLayoutId, parent, false);

		TextView text = (TextView) rowView.findViewById(emptyRowTextId);
		text.setText(loadNextItemsText);

		return rowView;
	}

	@Override
	public View getLoadingRow(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.loading_row, parent, false);

		return rowView;
	}

}
