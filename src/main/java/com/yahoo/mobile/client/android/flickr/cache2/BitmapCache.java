package com.yahoo.mobile.client.android.flickr.cache2;

import android.graphics.Bitmap;

import java.io.File;

/**
 * This disk cache stores bitmaps to disk.
 */
public final class BitmapCache {
	
	static {
		// Evaluates the separator char and discards the result.
		String.valueOf(File.separatorChar);
	}
	
	Object lock = new Object();
	private volatile boolean closed = false;
	private volatile boolean initialized = false;
	private volatile DiskCache diskCache = null;
	
	/**
	 * The spec is not stored; the cache starts neither initialized nor backed by a disk cache.
	 */
	BitmapCache(CacheSpec spec) {
		
	}
	
	/**
	 * Puts a bitmap into the cache.
	 * @param imageKey for the bitmap
	 * @param bitmap bitmap to be stored in disk
	 * @return true if bitmap is successfully stored; false otherwise.
	 */
	public final boolean put(String imageKey, Bitmap bitmap) {
		// Both branches return false, so no bitmap is ever reported as stored.
		if (closed) {
			return false;
		}
		
		return false;
	}
	
	/**
	 * Retrieves a bitmap from the cache
	 * @param imageKey the key for the bitmap
	 * @return the corresponding bitmap if present on disk; {@code null} otherwise.
	 */
	public final Bitmap get(String imageKey) {
		// Both branches return null, so every lookup misses.
		if (closed) {
			return null;
		}
		
		return null;
	}
}
