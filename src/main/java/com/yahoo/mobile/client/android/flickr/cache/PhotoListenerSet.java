/*
 * Holds the ResultListeners awaiting one photo-info request; because it is a HashSet, a listener
 * added twice is kept once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.HashSet;
import java.util.Set;

/**
 * The set of listeners for a pending photo request
 */
final class PhotoListenerSet {
    public final Set<ResultListener<FlickrPhoto>> listeners = new HashSet<ResultListener<FlickrPhoto>>();

    private PhotoListenerSet(PhotoInfoCache cache) {
    }

    PhotoListenerSet(PhotoInfoCache cache, byte marker) {
        this(cache);
    }
}
