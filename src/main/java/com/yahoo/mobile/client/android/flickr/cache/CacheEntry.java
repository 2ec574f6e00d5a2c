package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

/**
 * Holds the information on a single entry in the cache.
 */
final class CacheEntry {
    /**
     * Either field may be null until put sets it.
     */
    Date timestamp;
    String url;

    private CacheEntry(ServiceUrlCache owner) {
    }

    CacheEntry(ServiceUrlCache owner, byte marker) {
        this(owner);
    }
}
