/*
 * Cache contract for one list of objects, which can be saved, read back and cleared.
 */
package com.branero.connections.commoninterfaces.cache;

import java.util.List;

public interface ObjectCacher<T> {
	
	public void clearObjectList();

	public List<T> getObjectList();

	public void saveObjectList(final List<T> list);
	
}
