/*
 * Adds group-level extra rows (empty group, loading, load next groups) to the list-level ones.
 */
package com.branero.ui.lists.adapter.drawers;

import android.view.View;
import android.view.ViewGroup;

public interface GroupsExtraRowsDrawer extends ExtraRowsDrawer {
	public View getEmptyListGroupRow(ViewGroup parent);

	public View getLoadingGroupRow(ViewGroup parent);

	public View getLoadNextGroupsRow(ViewGroup parent);
}
