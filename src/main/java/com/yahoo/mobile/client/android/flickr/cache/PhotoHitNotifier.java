/*
 * Runnable that reports the photo already held in a cache entry to one listener, always with
 * status 0.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PhotoHitNotifier implements Runnable {

    private ResultListener listener;
    private PhotoEntry entry;

    PhotoHitNotifier(PhotoInfoCache cache, ResultListener listener,
                     PhotoEntry entry) {
        this.listener = listener;
        this.entry = entry;
    }

    @Override
    public final void run() {
        listener.onResult(entry.photo, 0);
    }
}
