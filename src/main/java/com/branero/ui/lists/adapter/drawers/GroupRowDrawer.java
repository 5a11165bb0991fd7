/*
 * Builds the header row for one group, told whether that group is expanded.
 */
package com.branero.ui.lists.adapter.drawers;

import android.view.View;
import android.view.ViewGroup;

import com.branero.connections.commoninterfaces.objects.ItemsGroup;

public interface GroupRowDrawer<T, E> {

	View drawRow(ItemsGroup<T, E> group, ViewGroup parent,
			boolean isExpanded);

}
