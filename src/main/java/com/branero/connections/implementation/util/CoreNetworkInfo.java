/*
 * Reports whether the device has a connected active network, asking Android's connectivity service
 * through the context that ConnectionsContextProvider supplies.
 */
package com.branero.connections.implementation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branero.connections.implementation.ConnectionsContextProvider;

public class CoreNetworkInfo {

	public static boolean isConnected() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) ConnectionsContextProvider.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Without any active network the call gives null, which counts as not connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
