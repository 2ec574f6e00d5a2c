package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/* package */ class PhotoSetsIndexedDelivery implements Runnable {
    /**
     * The status argument carries the request status; the cache argument is not stored.
     */
    PhotoSetsIndexedDelivery(PhotoContextCache photoContextCache, PhotoSetsCallback callback,
            FlickrPhotoSet[] photoSets, int status) {
        this.callback = callback;
        this.photoSets = photoSets;
        this.status = status;
    }

    @Override
    public void run() {
        // Callers see status 0 for success; any other value comes from the request queue.
        callback.onPhotoSetsLoaded(photoSets, status);
    }

    private PhotoSetsCallback callback;
    private FlickrPhotoSet[] photoSets;
    private int status;
}
