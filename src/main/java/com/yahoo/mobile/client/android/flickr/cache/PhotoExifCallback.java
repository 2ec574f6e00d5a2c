package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoExif;

/**
 * Callback for the exif data of a photo.
 */
public interface PhotoExifCallback {
	/**
	 * Position is 0 on success, otherwise a request status.
	 */
	public void onExifLoaded(FlickrPhotoExif[] exifs, int status);
}
