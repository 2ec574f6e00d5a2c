package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.Date;

/**
 * Cache entry stores a FlickrPhoto and the timestamp when the data was received
 */
final class PhotoEntry {
    FlickrPhoto photo;
    Date date;

    /**
     * Both fields start null until the owner fills them.
     */
    private PhotoEntry(PhotoInfoCache cache) {
    }

    PhotoEntry(PhotoInfoCache cache, byte marker) {
        this(cache);
    }
}
