package com.yahoo.mobile.client.android.share.flickr;

import android.graphics.Bitmap;

import android.util.LruCache;

/**
 * An LRU cache for caching bitmap data.
 */
public class MemoryCache extends LruCache<String, Bitmap> {

    public MemoryCache(final int maxSize) {
        super(maxSize);
    }

    /**
     * Sizes are in kilobytes, so maxSize passed to the constructor is in kilobytes too.
     */
    @Override
    protected int sizeOf(final String key, final Bitmap value) {
        int size = 0;
        if (value != null) {
            // A null bitmap adds nothing; only the key length counts toward its size.
            size += value.getRowBytes() * value.getHeight();
        }

        // Assumes a non-null key; a null key throws NullPointerException here.
        size += key.length();

        // Every entry counts as at least one kilobyte.
        if (size < 1024)
            size = 1024;

        // Example: a 100x100 bitmap at 400 row bytes is 40000 bytes plus the key, which shifts
        // down to 39 KB.
        return size >> 10;
    }

    @Override
    protected void entryRemoved(final boolean evicted, final String key,
            final Bitmap oldValue, final Bitmap newValue) {
        // Do nothing.
    }

}
