/*
 * Provider of grouped items exposed as a PaginatedList, where loadNextPage requests the following
 * page of groups.
 */
package com.branero.connections.commoninterfaces;

import com.branero.connections.commoninterfaces.objects.ItemsGroup;
import com.branero.connections.commoninterfaces.objects.PaginatedList;

public interface PaginatedGroupedObjectProvider<T, E> extends BaseObjectProvider {

	public PaginatedList<ItemsGroup<T, E>> getPaginatedGroups();

	void loadNextPage();

}
