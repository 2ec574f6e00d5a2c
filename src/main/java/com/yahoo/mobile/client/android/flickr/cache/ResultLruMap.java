package com.yahoo.mobile.client.android.flickr.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Access-ordered map that evicts its eldest entry once it holds more than a maximum number of entries.
 */
final class ResultLruMap extends LinkedHashMap {
    /** Maximum number of entries to cache. */
    private int maxEntries;

    /**
     * Creates an instance of a request' capacity-bounded {@link LinkedHashMap}.
     *
     * @param owner Owner of the cache.
     * @param initialCapacity Initial capacity of the map.
     * @param loadFactor Percent load factor.
     * @param accessOrder Access order list.
     * @param maxEntries Maximum capacity before evicting extrinsic entries.
     */
    ResultLruMap(ObjectResultCache owner, int initialCapacity, float loadFactor, boolean accessOrder,
                 int maxEntries) {
        // The loadFactor and accessOrder arguments are ignored; the map is always access-ordered
        // with a 0.75 load factor.
        super(initialCapacity, 0.75f, true);
        this.maxEntries = maxEntries;
    }

    /** {@inheritDoc} */
    @Override
    protected final boolean removeEldestEntry(Map.Entry eldest) {
        // Each put evicts at most the eldest entry, which keeps the size at most maxEntries.
        return size() > maxEntries;
    }
}
