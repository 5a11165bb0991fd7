/*
 * Provider of a flat PaginatedList whose further pages are requested through loadNextPage.
 */
package com.branero.connections.commoninterfaces;

import com.branero.connections.commoninterfaces.objects.PaginatedList;

public interface PaginatedObjectProvider<T> extends BaseObjectProvider {

	public PaginatedList<T> getPaginatedList();
	
	public void loadNextPage();
	
}
