/*
 * Caches bitmaps in a FlickrMemoryCache under keys that pair a string id with a decode size. A
 * side index, mIdToAvailableSizes, records which sizes are stored for each id; lookups by area,
 * counting and whole-id removal use it. The index grows in addCache and shrinks only through the
 * keyRemoved callback, so it reflects what the memory cache reports removing. Lookups for a size
 * that is not stored fall back to the nearest stored size, then to a pixelated variant stored
 * under the id plus PIXELATED_POSTFIX.
 */
package com.yahoo.mobile.client.android.share.flickr;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FlickrBitmapCache implements FlickrMemoryCache.Listener {
    public static final String PIXELATED_POSTFIX = "#pixelated";

    private FlickrMemoryCache mCache;
    private Map<String, Set<FlickrDecodeSize>> mIdToAvailableSizes = new HashMap<String, Set<FlickrDecodeSize>>();

    @SuppressWarnings("unused")
    private static final String LOG_TAG = "FlickrBitmapCache";

    /**
     * Only negative sizes are rejected; 0 is passed on to FlickrMemoryCache as is.
     */
    public FlickrBitmapCache(int maxSize) {
        if (maxSize < 0) {
            throw new IllegalArgumentException("trying to use negative cache size.");
        }

        mCache = new FlickrMemoryCache(maxSize);
        // Registering as listener is what keeps mIdToAvailableSizes in step with entries the
        // memory cache drops.
        mCache.setListener(this);
    }

    public void evictAll() {
        mCache.evictAll();
    }

    public void addCache(String cacheKey, FlickrDecodeSize decodeSize, Bitmap btm) {
        // Null arguments are ignored rather than rejected; adding the same id and size twice
        // replaces the bitmap and leaves the size set unchanged.
        if (btm == null || decodeSize == null || cacheKey == null) {
            return;
        }

        FlickrBitmapCacheKey fbck = new FlickrBitmapCacheKey(cacheKey, decodeSize);
        mCache.put(fbck, btm);
        trackKey(fbck);
    }

    public void removeCache(String cacheKey) {
        Set<FlickrDecodeSize> allSizes = mIdToAvailableSizes.get(cacheKey);
        if (allSizes == null) {
            return;
        }

        Iterator<FlickrDecodeSize> iter = new HashSet<FlickrDecodeSize>(allSizes).iterator();
        while (iter.hasNext()) {
            FlickrDecodeSize decodeSize = iter.next();
            // Iterates over a copy, so the keyRemoved callback can change the tracked set
            // without disturbing the loop.
            iter.remove();
            removeCache(cacheKey, decodeSize);
        }
    }

    public void removeCache(String cacheKey, FlickrDecodeSize decodeSize) {
        if (decodeSize == null || cacheKey == null) {
            return;
        }

        mCache.remove(new FlickrBitmapCacheKey(cacheKey, decodeSize));
    }

    public int count(String cacheKey, FlickrDecodeSize minSize, FlickrDecodeSize maxSize) {
        // Sizes are compared by pixel area, computed in long: min 100x100 and max 200x200 count
        // every stored size whose area lies in 10000..40000, for example 150x150 (22500) or 300x50
        // (15000).
        long sizeMin = (long) minSize.width * minSize.height;
        long sizeMax = (long) maxSize.width * maxSize.height;

        if (sizeMin > sizeMax) {
            return 0;
        }

        Set<FlickrDecodeSize> allSizes = mIdToAvailableSizes.get(cacheKey);
        if (allSizes == null) {
            return 0;
        }

        int res = 0;
        for (FlickrDecodeSize decodeSize : allSizes) {
            // Product is computed in long, so very large sizes do not wrap around.
            long sizeNow = (long) decodeSize.width * decodeSize.height;
            if (sizeNow >= sizeMin && sizeNow <= sizeMax) {
                ++res;
            }
        }
        return res;
    }

    public Bitmap getCache(String cacheKey, FlickrDecodeSize decodeSize) {
        if (cacheKey == null || decodeSize == null) {
            return null;
        }

        FlickrBitmapCacheKey fbck = new FlickrBitmapCacheKey(cacheKey, decodeSize);
        return mCache.get(fbck);
    }

    public boolean existsInCache(String cacheKey) {
        if (cacheKey == null) {
            return false;
        }

        Set<FlickrDecodeSize> allSizes = mIdToAvailableSizes.get(cacheKey);
        return allSizes != null;
    }

    public Bitmap getCachedBestMatch(String cacheKey, FlickrDecodeSize decodeSize) {
        Bitmap bitmap = getCachedBestMatchImplementation(cacheKey, decodeSize);
        if (bitmap == null) {
            // Only when no regular entry for the id matches is the pixelated variant under the
            // suffixed key searched.
            bitmap = getCachedBestMatchImplementation(cacheKey + FlickrBitmapCache.PIXELATED_POSTFIX, decodeSize);
        }
        return bitmap;
    }

    private Bitmap getCachedBestMatchImplementation(String cacheKey, FlickrDecodeSize decodeSize) {
        if (cacheKey == null || decodeSize == null) {
            return null;
        }

        Set<FlickrDecodeSize> allSizes = mIdToAvailableSizes.get(cacheKey);
        if (allSizes == null) {
            return null;
        }

        FlickrDecodeSize bestMatch = null;
        // Starts below every real distance, so the first stored size always becomes the best match
        // unless an exact area match ends the loop first.
        long bestDistance = Long.MIN_VALUE;

        long comparingSize = (long) decodeSize.width * decodeSize.height;

        Iterator<FlickrDecodeSize> iter = allSizes.iterator();
        while (iter.hasNext()) {
            FlickrDecodeSize decodeSizeNow = iter.next();
            long nowSize = (long) decodeSizeNow.width * decodeSizeNow.height;
            // Distance is the difference in area, so 400x25 is an exact match for 100x100.
            long distance = nowSize - comparingSize;

            if (distance == 0) {
                bestMatch = decodeSizeNow;
                break;

            } else if (bestDistance < 0 && distance > 0 ||
                    bestDistance < 0 && distance < 0 && distance > bestDistance ||
                    bestDistance > 0 && distance > 0 && distance < bestDistance) {
                bestMatch = decodeSizeNow;
                bestDistance = distance;
            }
        }

        if (bestMatch != null) {
            return getCache(cacheKey, bestMatch);
        } else {
            return null;
        }
    }

    private void trackKey(FlickrBitmapCacheKey key) {
        Set<FlickrDecodeSize> allSizes = mIdToAvailableSizes.get(key.id);
        if (allSizes == null) {
            Set<FlickrDecodeSize> set = new HashSet<FlickrDecodeSize>();
            set.add(key.size);
            mIdToAvailableSizes.put(key.id, set);
        } else {
            allSizes.add(key.size);
        }
    }

    private void unTrackKey(FlickrBitmapCacheKey key) {
        Set<FlickrDecodeSize> allSizes = mIdToAvailableSizes.get(key.id);
        if (allSizes != null) {
            if (allSizes.remove(key.size)) {
                // When an id's last size is removed, the id itself leaves the index, so
                // existsInCache then returns false for it.
                if (allSizes.isEmpty()) {
                    mIdToAvailableSizes.remove(key.id);
                }
            }
        }
    }

    @Override
    public void keyRemoved(FlickrBitmapCacheKey key) {
        unTrackKey(key);
    }
}
