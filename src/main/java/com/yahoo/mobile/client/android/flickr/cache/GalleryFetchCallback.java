/*
 * Completes one gallery fetch for GalleryCache. It removes the pending holder for the key and
 * caches the gallery only when the status is 0. It then posts the gallery and the status to every
 * listener in the holder, so listeners are called on failure as well.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrGallery;

import java.util.Date;

final class GalleryFetchCallback implements ResultCallback {
    private GalleryCache cache;
    private String key;
    private GalleryListenerHolder holder;

    GalleryFetchCallback(GalleryCache galleryCache, String str, GalleryListenerHolder galleryListenerHolder) {
        this.cache = galleryCache;
        this.key = str;
        this.holder = galleryListenerHolder;
    }

    @Override
    public final void onResult(Object obj, FlickrCursor flickrCursor, Date date, int status) {
        FlickrGallery gallery = (FlickrGallery) obj;
        // Removed before notifying, so listeners that register afterwards start a new fetch.
        this.cache.pending.remove(this.key);
        if (status == 0) {
            this.cache.cacheGallery(gallery, date);
        }
        for (ResultListener<FlickrGallery> resultListener : this.holder.listeners) {
            this.cache.handler.post(new GalleryNotifyTask(this, resultListener, gallery, status));
        }
    }
}
