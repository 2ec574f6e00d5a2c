package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoExif;

/* package */ class PhotoExifIndexedDelivery implements Runnable {
	/**
	 * The response handler argument is not stored; position holds the status.
	 */
	PhotoExifIndexedDelivery(PhotoExifResponseHandler pLoader, PhotoExifCallback callback,
			FlickrPhotoExif[] exifs, int position) {
		this.callback = callback;
		this.exifs = exifs;
		this.position = position;
	}

	@Override
	public void run() {
		callback.onExifLoaded(exifs, position);
	}

	private PhotoExifCallback callback;
	private FlickrPhotoExif[] exifs;
	private int position;
}
