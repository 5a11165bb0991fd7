/*
 * Cache contract keyed by image URL: look up, check for, and store bitmaps.
 */
package com.branero.connections.implementation.netimages;

import android.graphics.Bitmap;

public interface ImagesCache {

	public Bitmap getImage(String url);

	public boolean hasImage(String string);

	public void saveImage(String url, Bitmap image);

}
