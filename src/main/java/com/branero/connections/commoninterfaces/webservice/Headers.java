/*
 * Header collection read by index from 0 to size() minus 1, with add and remove by name.
 */
package com.branero.connections.commoninterfaces.webservice;

public interface Headers {

	public abstract String getName(int i);

	public abstract String getValue(int i);

	public int size();

	public abstract void addHeader(String key, String value);

	public abstract void removeHeader(String name);

}
