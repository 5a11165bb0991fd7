/*
 * Stores bitmaps as PNG files in one directory, each file named by the decimal hash code of its
 * key, so lookups, existence checks and saves all resolve the same path from that integer.
 */
package com.branero.connections.implementation.netimages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagesDiskCache {

	private File cacheDir;

	public ImagesDiskCache(File cacheDir) {
		this.cacheDir = cacheDir;
		// Creates the directory and any missing parents before the first save so FileOutputStream
		// can open files in it; a failed mkdirs is not reported.
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public Bitmap getImage(int hashCode) {
		File imgFile = new File(getImgFilePath(hashCode));
		return imgFile.exists() ? BitmapFactory.decodeFile(imgFile.getAbsolutePath()) : null;
	}

	private String getImgFilePath(int hashCode) {
		return cacheDir.getAbsolutePath() + File.separator + hashCode;
	}

	public void saveImage(Bitmap bitmap, int hashCode) {

		FileOutputStream out = null;

		try {
			out = new FileOutputStream(getImgFilePath(hashCode));
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean hasImage(int hashCode) {
		File f = new File(getImgFilePath(hashCode));
		return f.exists();
	}
}
