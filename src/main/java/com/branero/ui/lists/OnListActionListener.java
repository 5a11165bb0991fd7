/*
 * Callbacks a list manager sends its client: onListUpdateStart before a load, then onListUpdate or
 * onListUpdateError when the provider answers.
 */
package com.branero.ui.lists;

import com.branero.connections.commoninterfaces.objects.ConnectionError;
import com.branero.connections.commoninterfaces.objects.WebServiceError;

public interface OnListActionListener {
	public void onListUpdate();
	public void onListUpdateError( ConnectionError conectionError,
			WebServiceError webserviceResponse);
	public void onListUpdateStart();
}
