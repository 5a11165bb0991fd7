/*
 * Adds the group-level extra rows to the list-level ones inherited from DefaultExtraRowsDrawer.
 * The empty-group and load-next-groups rows inflate the inherited emptyRowLayoutId and fill the
 * inherited emptyRowTextId view, so one layout serves all four text rows. The loading-group row
 * uses loading_row, like getLoadingRow. Item texts and the layout go to the superclass
 * constructor, and the group texts stay here.
 */
package com.branero.ui.lists.adapter.drawers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branero.ui.R;

public class DefaultGroupsExtraRowsDrawer extends DefaultExtraRowsDrawer implements GroupsExtraRowsDrawer {

	private CharSequence emptyGroupText;
	private CharSequence loadNextGroups;

	/**
	 * Keeps the superclass default layout, simple_list_item_1 with text1, for the group rows too.
	 */
	public DefaultGroupsExtraRowsDrawer(CharSequence emptyText, CharSequence loadNextItemsText,
			CharSequence emptyGroupText, CharSequence loadNextGroups) {
		super(emptyText, loadNextItemsText);
		this.emptyGroupText = emptyGroupText;
		this.loadNextGroups = loadNextGroups;
	}

	public DefaultGroupsExtraRowsDrawer(int emptyRowLayoutId, int emptyRowTextId, CharSequence emptyText,
			CharSequence loadNextItemsText, CharSequence emptyGroupText, CharSequence loadNextGroups) {
		super(emptyRowLayoutId, emptyRowTextId, emptyText, loadNextItemsText);
		this.emptyGroupText = emptyGroupText;
		this.loadNextGroups = loadNextGroups;
	}

	@Override
	public View getEmptyListGroupRow(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reads the protected superclass fields, so a layout passed to the six-argument
		// constructor also applies here.
		View rowView = inflater.inflate(emptyRowLayoutId, parent, false);

		TextView text = (TextView) rowView.findViewById(emptyRowTextId);
		text.setText(emptyGroupText);

		return rowView;
	}

	@Override
	public View getLoadingGroupRow(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Ignores the configured layout, so the group loading row always matches the item loading
		// row.
		View rowView = inflater.inflate(R.layout.loading_row, parent, false);

		return rowView;
	}

	@Override
	public View getLoadNextGroupsRow(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(emptyRowLayoutId, parent, false);

		TextView text = (TextView) rowView.findViewById(emptyRowTextId);
		text.setText(loadNextGroups);

		return rowView;
	}

}
