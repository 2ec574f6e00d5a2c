/*
 * Cache slot that pairs a photoset with a date, both null when constructed.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import java.util.Date;

final class PhotoSetEntry {
	FlickrPhotoSet photoSet;
	Date date;
	
	PhotoSetEntry(PhotoSetCache c) {
		this.photoSet = null;
		this.date = null;
	}
}
