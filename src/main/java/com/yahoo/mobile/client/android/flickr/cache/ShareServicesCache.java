/*
 * Holds a fetched array of share services with the Date it was recorded; both fields start null
 * and are package-visible.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrService;

import java.util.Date;

final class ShareServicesCache {
    FlickrService[] services;
    Date timestamp;
    private ShareServicesCache(ConnectedServicesCache cache) {
    }

    ShareServicesCache(ConnectedServicesCache cache, byte marker) {
        this(cache);
    }
}
