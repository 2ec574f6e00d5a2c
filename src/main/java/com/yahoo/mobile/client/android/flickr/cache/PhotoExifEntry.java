/*
 * Holds a photo's exif array and the response date used to keep newer data.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoExif;

import java.util.Date;

/* package */ class PhotoExifEntry {
	Date date;
	FlickrPhotoExif[] exifs;
}
