/*
 * Builds a list's non-item rows: shown when empty, offering more items, or while loading.
 */
package com.branero.ui.lists.adapter.drawers;

import android.view.View;
import android.view.ViewGroup;

public interface ExtraRowsDrawer {
	public View getEmptyListRow(ViewGroup parent);

	public View getLoadNextItemsRow(ViewGroup parent);

	public View getLoadingRow(ViewGroup parent);
}
