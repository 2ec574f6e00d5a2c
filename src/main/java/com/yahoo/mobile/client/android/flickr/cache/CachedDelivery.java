/*
 * Runnable that ExperimentCache.getOrLoad posts to its handler to give one listener the cached
 * experiment, with status 0.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class CachedDelivery implements Runnable {
    private final ExperimentCache cache;
    private ResultListener listener;

    CachedDelivery(ExperimentCache cache, ResultListener listener) {
        this.cache = cache;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The entry is read when this runs, not when it was posted, so a result stored in between
        // is the one delivered.
        this.listener.onResult(cache.entry.experiment, 0);
    }
}
