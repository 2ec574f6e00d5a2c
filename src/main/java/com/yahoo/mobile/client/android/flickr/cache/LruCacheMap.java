/*
 * An access-ordered LinkedHashMap of day ids. After each insert it drops the least recently used
 * day once its size exceeds PhotoCache.PHOTO_LIMIT (1000).
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruCacheMap extends LinkedHashMap<CacheKey, CachedPhotoIds> {
    LruCacheMap(PhotoCache cache, int i, float v, boolean b) {
        super(1333, 0.75f, true);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<CacheKey, CachedPhotoIds> eldest) {
        return size() > PhotoCache.PHOTO_LIMIT;
    }
}
