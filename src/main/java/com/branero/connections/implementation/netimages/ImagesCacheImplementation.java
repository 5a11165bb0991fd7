package com.branero.connections.implementation.netimages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.util.LruCache;

import com.branero.connections.commoninterfaces.log.Log;

import java.io.File;

/**
 * Keeps a memory LRU in front of a disk cache. Disk files are named by url.hashCode(), so two URLs
 * with the same hash share one file.
 */
public class ImagesCacheImplementation implements ImagesCache {

	final private static String DEBUG_TAG = "ImagesCacheImplementation";

	final private static String DISK_CACHE_SUBDIR = "thumbnails";

	// Get max available VM memory, exceeding this amount will throw an
	// OutOfMemory exception. Stored in kilobytes as LruCache takes an
	// int in its constructor.
	final private int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

	/**
	 * This is one eighth of the max heap in kilobytes, e.g. a 64 MB heap gives maxMemory 65536 and
	 * cacheSize 8192.
	 */
	final private int cacheSize = maxMemory / 8;

	private LruCache<String, Bitmap> mMemoryCache;

	private ImagesDiskCache diskCache;

	private File cacheDir;

	public ImagesCacheImplementation(Context context) {
		cacheDir = getDiskCacheDir(context, DISK_CACHE_SUBDIR);

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counted in kilobytes, like cacheSize
				return bitmap.getByteCount() / 1024;
			}
		};
		diskCache = new ImagesDiskCache(cacheDir);
	}
	
	@Override
	public boolean hasImage(String url){
		// Returns true when the file is only on disk, in which case getImage still has to decode
		// it.
		return mMemoryCache.get(url)!=null || diskCache.hasImage(url.hashCode());
	}

	@Override
	public synchronized Bitmap getImage(String url) {
		Log.d(DEBUG_TAG, "Retrieving " + url + " from cache");
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap == null) {
			// A disk hit is copied into memory so the next lookup skips decoding the file.
			bitmap = getBitmapFromDiskCache(url);
			if (bitmap != null)
				mMemoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	@Override
	public synchronized void saveImage(String url, Bitmap image) {
		Log.d(DEBUG_TAG, "Storing " + url + " in cache");
		addBitmapToCache(url, image);
	}

	public synchronized Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public synchronized void addBitmapToCache(String url, Bitmap bitmap) {
		// The same instance is left as is. A different bitmap for this URL replaces it but is not
		// recycled: a caller may still be drawing the one the cache handed out.
		if (getBitmapFromMemCache(url) == null) {
			mMemoryCache.put(url, bitmap);
		} else {
			Bitmap stored = getBitmapFromMemCache(url);

			if (!stored.equals(bitmap)) {
				mMemoryCache.put(url, bitmap);
			}
		}

		// The disk copy is rewritten on every save, even when memory already held this bitmap.
		diskCache.saveImage(bitmap, url.hashCode());
	}

	public synchronized Bitmap getBitmapFromDiskCache(String url) {
		return diskCache.getImage(url.hashCode());
	}

	// Creates a unique subdirectory of the designated app cache directory.
	// Tries to use external but if not mounted, falls back on internal
	// storage.
	public static synchronized File getDiskCacheDir(Context context, String uniqueName) {
		// Check if media is mounted or storage is built-in, if so, try and use
		// external cache dir
		// otherwise use internal cache dir
		final String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir()
				.getPath() : context.getCacheDir().getPath();

		return new File(cachePath + File.separator + uniqueName);
	}

}
