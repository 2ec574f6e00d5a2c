/*
 * Keeps bitmaps in an LRU cache sized in kilobytes. It tells an optional listener when an entry
 * leaves the cache without a replacement.
 */
package com.yahoo.mobile.client.android.share.flickr;

import android.graphics.Bitmap;

import android.util.LruCache;

/**
 * Implementation of the memory cache to hold all images displayed by the SDK
 */
public class FlickrMemoryCache extends LruCache<FlickrBitmapCacheKey, Bitmap> {

    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Constructor
     * @param maxSize of memory cache
     */
    public FlickrMemoryCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(FlickrBitmapCacheKey key, Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap in cache should never be null");
        }
        // The size is row bytes times height, in kilobytes rounded down, with a minimum of 1. For
        // example, 400 row bytes by 100 rows is 40000 bytes, and 40000 >> 10 gives 39.
        int size = bitmap.getRowBytes() * bitmap.getHeight();
        if (size > 1024) {
            return (size >> 10);
        } else {
            return 1;
        }
    }

    @Override
    protected void entryRemoved(boolean evicted, FlickrBitmapCacheKey key, Bitmap oldValue, Bitmap newValue) {
        // A non-null newValue means put replaced the entry, so the listener hears only about
        // evictions and removals.
        if (newValue == null && mListener != null) {
            mListener.keyRemoved(key);
        }
    }

    /**
     * Listener for removal of bitmap
     *
     */
    public interface Listener {
        public void keyRemoved(FlickrBitmapCacheKey key);
    }
}
