/*
 * Image source: queueImage returns a Bitmap and takes a listener for the outcome of that URL, and
 * removeOnImageObtainedListener detaches a listener.
 */
package com.branero.connections.commoninterfaces;

import android.graphics.Bitmap;

import com.branero.connections.commoninterfaces.listeners.OnImageObtainedListener;

public interface ImagesProvider {

	Bitmap queueImage(OnImageObtainedListener onImageObtained, String imageUrl);

	void removeOnImageObtainedListener(OnImageObtainedListener onImageObtained);

}
