/*
 * Posted on an exif cache hit; it passes the entry's stored exif array with status 0.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Callback executor for PhotoExifCache
 */
/* package */ class PhotoExifDelivery implements Runnable {
	PhotoExifDelivery(PhotoExifCache exifCache,
			PhotoExifCallback callback, PhotoExifEntry entry) {
		this.callback = callback;
		this.entry = entry;
	}
	
	@Override
	public void run() {
		// The array is read from the entry when this runs, not when it was posted, so a storeExif
		// call in between is seen.
		callback.onExifLoaded(entry.exifs, 0);
	}

	private PhotoExifCallback callback;
	private PhotoExifEntry entry;



}
