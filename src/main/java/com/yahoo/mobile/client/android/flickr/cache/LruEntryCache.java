/*
 * Access-ordered map of cached id lists by request key that keeps at most maxEntries, dropping the
 * least recently read or written entry once an insert goes over.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruEntryCache extends LinkedHashMap<RequestKey, TimestampedIds>
{
    private int maxEntries;

    LruEntryCache(final BaseFlickrRequest parent,
            final int size, final float load, final boolean sort, final int maxEntries)
    {
        super(size, 0.75f, true);
        this.maxEntries = maxEntries;
    }

    @Override
    protected final boolean removeEldestEntry(final Map.Entry<RequestKey, TimestampedIds> cached)
    {
        return size() > this.maxEntries;
    }
}
