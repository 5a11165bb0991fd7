/*
 * One loaded slice of a larger collection, holding the items so far, the total count and a
 * last-modified date.
 */
package com.branero.connections.commoninterfaces.objects;

import java.util.Date;
import java.util.List;

public class PaginatedList<T> {
	
	private List<T> list;
	private int totalItems;
	private Date lastModified;

	public PaginatedList(List<T> list, int totalItems, Date lastModified) {
		this.list = list;
		this.totalItems = totalItems;
		this.lastModified = lastModified;
	}

	public List<T> getList() {
		return list;
	}

	public int getTotalItems() {
		return totalItems;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public boolean isFullyLoaded(){
		// For example, 20 loaded of totalItems 50 gives false, and 50 of 50 gives true. A
		// totalItems of 0 reports true even when the list is empty.
		return list.size() >= totalItems;
	}
}
