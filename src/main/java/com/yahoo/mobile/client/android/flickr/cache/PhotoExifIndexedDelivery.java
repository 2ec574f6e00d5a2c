/*
 * Posted once for each waiting callback after an exif fetch. It forwards the fetched array and the
 * request status unchanged, including on failure.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoExif;

/* package */ class PhotoExifIndexedDelivery implements Runnable {
	/**
	 * The response handler argument is not stored.
	 */
	PhotoExifIndexedDelivery(PhotoExifResponseHandler pLoader, PhotoExifCallback callback,
			FlickrPhotoExif[] exifs, int status) {
		this.callback = callback;
		this.exifs = exifs;
		this.status = status;
	}

	@Override
	public void run() {
		callback.onExifLoaded(exifs, status);
	}

	private PhotoExifCallback callback;
	private FlickrPhotoExif[] exifs;
	private int status;
}
