/*
 * Posted by requestPhotoSets on a cache hit; it delivers the album array rebuilt from cached ids
 * with status 0.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/**
 * Delivers cached photo sets to a callback.
 */
/* package */ class PhotoSetsDelivery implements Runnable {
    PhotoSetsDelivery(PhotoContextCache photoContextCache, PhotoSetsCallback callback,
            FlickrPhotoSet[] photoSets) {

        this.callback = callback;
        this.photoSets = photoSets;
    }

    @Override
    public void run() {
        callback.onPhotoSetsLoaded(photoSets, 0);
    }

    private PhotoSetsCallback callback;
    private FlickrPhotoSet[] photoSets;
}
