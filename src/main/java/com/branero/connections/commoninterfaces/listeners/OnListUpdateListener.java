/*
 * Callbacks after a BaseObjectProvider update. The caller argument lets one listener tell several
 * providers apart, and on failure it receives both the connection error and the web service error.
 */
package com.branero.connections.commoninterfaces.listeners;

import com.branero.connections.commoninterfaces.BaseObjectProvider;
import com.branero.connections.commoninterfaces.objects.ConnectionError;
import com.branero.connections.commoninterfaces.objects.WebServiceError;

public interface OnListUpdateListener {

	void onListUpdateError(BaseObjectProvider caller, ConnectionError connectionError, WebServiceError webServiceError);

	void onListUpdate(BaseObjectProvider caller);
	
}
