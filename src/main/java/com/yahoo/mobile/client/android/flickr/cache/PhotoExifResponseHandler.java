/*
 * Completes an exif fetch: it clears the pending entry, caches the array on success and posts the
 * result to every waiting callback.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoExif;

import java.util.Date;

/* package */ class PhotoExifResponseHandler implements
		ResultCallback<FlickrPhotoExif[]> {
	PhotoExifResponseHandler(PhotoExifCache cache, String key,
			PendingExifRequest pendingRequest) {
		this.cache = cache;
		this.key = key;
		this.pendingRequest = pendingRequest;
	}

	@Override
	public void onResult(FlickrPhotoExif[] item, FlickrCursor cursor, Date date, int status) {
		FlickrPhotoExif[] exifs = item;
		// Cleared first so that later requests start a new fetch. storeExif ignores null arrays,
		// so a successful response with a null array is not cached.
		cache.pendingRequests.remove(key);

		// Cache photo exif info.
		if (status == 0) {
			cache.storeExif(date, key, exifs);
		}

		for (PhotoExifCallback callback : pendingRequest.callbacks) {
			cache.handler.post(new PhotoExifIndexedDelivery(this, callback, exifs, status));
		}
	}

	private PhotoExifCache cache;
	private String key;
	private PendingExifRequest pendingRequest;
}
