/*
 * Derives a string cache key from a FlickrActivity, using its batch id when present and otherwise
 * its hash code in decimal. keyFor is the only supported operation; every other CacheStore method
 * throws UnsupportedOperationException.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;

import java.util.Date;

public final class FlickrActivityKeyProvider implements CacheStore {
    /**
     * @param obj the FlickrActivity to generate a key for
     */
    @Override
    public final String keyFor(Object obj) {
        // The cast runs before the null check, so a null argument yields null, while a
        // non-FlickrActivity throws ClassCastException.
        FlickrActivity activity = (FlickrActivity) obj;
        if (activity == null) {
            return null;
        }
        final String batchId = activity.getBatchId();
        // Example: a null batch id and a hash code of -42 give the key "-42".
        return batchId == null ? Integer.toString(activity.hashCode()) : batchId;
    }

    @Override
    public final void store(Object obj, Date ts) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ResultListener getOrLoad(String key, boolean forceRefresh, ResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean unregister(String key, ResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object get(String key) {
        throw new UnsupportedOperationException();
    }
}
