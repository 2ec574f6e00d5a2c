/*
 * Runnable that answers a listener from a cache entry. It always gives status 0, and the listener
 * receives the entry's url as read when run executes.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class CachedResultNotifier implements Runnable {
    private CacheEntry entry;
    private GroupResultListener callback;

    CachedResultNotifier(final ServiceUrlCache owner, final GroupResultListener callback, final CacheEntry entry) {
        this.callback = callback;
        this.entry = entry;
    }

    @Override
    public final void run() {
        callback.onResult(entry.url, 0);
    }
}
