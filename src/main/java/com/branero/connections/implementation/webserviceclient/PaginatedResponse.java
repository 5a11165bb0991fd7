/*
 * A Jackson target for one page of results: its items and totalItems, with unknown JSON fields
 * ignored.
 */
package com.branero.connections.implementation.webserviceclient;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PaginatedResponse<T> {
	public T[] items;
	public int totalItems;
}
