/*
 * Cache store for notifications that only supports making keys. Every lookup, registration and
 * store call throws UnsupportedOperationException.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrNotification;

import java.util.Date;

public final class NotificationCacheStore implements CacheStore {
    /**
     * The key is the notification's hashCode as a decimal string, so notifications with equal
     * hashes share a key. A null notification gives a null key.
     */
    @Override
    public final String keyFor(Object obj) {
        FlickrNotification n = (FlickrNotification) obj;
        if (n == null) {
            return null;
        } else {
            return Integer.toString(n.hashCode());
        }
    }

    @Override
    public final ResultListener getOrLoad(String id, boolean prefetched, ResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean unregister(String id, ResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object get(String id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void store(Object doc, Date expiration) {
        throw new UnsupportedOperationException();
    }
}
