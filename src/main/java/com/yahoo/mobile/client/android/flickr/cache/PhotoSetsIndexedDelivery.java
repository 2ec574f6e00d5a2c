package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/* package */ class PhotoSetsIndexedDelivery implements Runnable {
    /**
     * The position argument carries the request status; the cache argument is not stored.
     */
    PhotoSetsIndexedDelivery(PhotoContextCache photoContextCache, PhotoSetsCallback callback,
            FlickrPhotoSet[] photoSets, int position) {
        this.callback = callback;
        this.photoSets = photoSets;
        this.position = position;
    }

    @Override
    public void run() {
        // Callers see status 0 for success; any other value comes from the request queue.
        callback.onPhotoSetsLoaded(photoSets, position);
    }

    private PhotoSetsCallback callback;
    private FlickrPhotoSet[] photoSets;
    private int position;
}
