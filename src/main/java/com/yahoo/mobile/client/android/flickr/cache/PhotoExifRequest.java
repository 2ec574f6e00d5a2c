/*
 * Network request for one photo's exif list, queued by PhotoExifCache.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoExif;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/* package */ final class PhotoExifRequest extends FlickrRequest<FlickrPhotoExif[]> {
	public PhotoExifRequest(PhotoExifCache exifCache, String photoId) {
		super();
		this.photoId = photoId;
	}

	@Override
	public final long execute(Flickr flickr, FlickrResponseListener listener) {
		// The listener passed here is the one that parse later reads the exif list from.
		return flickr.getPhotoExif(photoId, listener);
	}

	/**
	 * Only photoId is compared, so requests for the same photo are equal and hash alike.
	 */
	@Override
	public final boolean equals(Object that) {
		if (that == this) {
			return true;
		}
		if (that != null && that instanceof PhotoExifRequest) {
			return ((PhotoExifRequest) that).photoId.equals(photoId);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return photoId.hashCode();
	}

	@Override
	public final FlickrPhotoExif[] parse(FlickrResponseListener listener) {
		return listener.getPhotoExifList();
	}

	@Override
	public final String getName() {
		return "FlickrPhotoExif";
	}

	private String photoId;
}
