/*
 * Base contract for data providers: updateList refreshes the data and reports the outcome to the
 * listener given by setOnListUpdateListener.
 */
package com.branero.connections.commoninterfaces;

import com.branero.connections.commoninterfaces.listeners.OnListUpdateListener;

public interface BaseObjectProvider {
	
	void updateList();
	
	void setOnListUpdateListener(OnListUpdateListener onListUpdateListener);
	
}
