/*
 * Callbacks for an image request keyed by its URL: the Bitmap on success, or the connection error
 * and web service error on failure.
 */
package com.branero.connections.commoninterfaces.listeners;

import android.graphics.Bitmap;

import com.branero.connections.commoninterfaces.objects.ConnectionError;
import com.branero.connections.commoninterfaces.objects.WebServiceError;

public interface OnImageObtainedListener {

	void onImageObtainedError(String url, ConnectionError connectionError, WebServiceError webServiceError);

	void onImageObtained(String url, Bitmap image);

}
