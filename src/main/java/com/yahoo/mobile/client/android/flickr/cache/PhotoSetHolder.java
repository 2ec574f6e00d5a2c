/*
 * Holds the set of result listeners waiting for a FlickrPhotoSet; the byte constructor only
 * forwards to the private one, and the cache argument is not stored.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import java.util.HashSet;
import java.util.Set;

final class PhotoSetHolder {
    public final Set<ResultListener<FlickrPhotoSet>> photoSets;
    private PhotoSetHolder(PhotoSetCache cache) {
        // Being a set, a listener added twice is kept once.
        this.photoSets = new HashSet();
    }

    PhotoSetHolder(PhotoSetCache cache, byte ignored) {
        this(cache);
    }
}
