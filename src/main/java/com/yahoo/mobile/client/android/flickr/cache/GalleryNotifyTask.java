/*
 * Runnable that GalleryFetchCallback posts to the handler so one listener receives the fetched
 * gallery and its status; the callback reference is not kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGallery;

final class GalleryNotifyTask implements Runnable {
    private ResultListener listener;
    private FlickrGallery gallery;
    private int errorCode;

    GalleryNotifyTask(GalleryFetchCallback galleryFetchCallback, ResultListener resultListener, FlickrGallery flickrGallery, int errorCode) {
        this.listener = resultListener;
        this.gallery = flickrGallery;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        this.listener.onResult(this.gallery, this.errorCode);
    }
}
