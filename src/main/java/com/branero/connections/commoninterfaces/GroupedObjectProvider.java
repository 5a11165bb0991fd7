/*
 * Provider whose data is a list of ItemsGroup, each pairing a group with its items.
 */
package com.branero.connections.commoninterfaces;

import com.branero.connections.commoninterfaces.objects.ItemsGroup;

import java.util.List;

public interface GroupedObjectProvider<T, E> extends BaseObjectProvider {

	public List<ItemsGroup<T, E>> getItemsGroups();
	
}
