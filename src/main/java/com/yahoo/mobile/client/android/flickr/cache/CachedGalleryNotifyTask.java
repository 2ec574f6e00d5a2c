/*
 * Delivers a gallery already held in GalleryCache to one listener with status 0, posted through
 * the handler so cache hits arrive asynchronously like fetches.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class CachedGalleryNotifyTask implements Runnable {
    private ResultListener listener;
    private GalleryCacheEntry entry;

    CachedGalleryNotifyTask(GalleryCache galleryCache, ResultListener resultListener, GalleryCacheEntry cacheEntry2) {
        this.listener = resultListener;
        this.entry = cacheEntry2;
    }

    @Override
    public final void run() {
        this.listener.onResult(this.entry.gallery, 0);
    }
}
