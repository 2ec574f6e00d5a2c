package com.yahoo.mobile.client.android.share.flickr;

/**
 * Listener for removal of bitmap
 *
 */
public interface FlickrMemoryCache$Listener {
    /**
     * Called on both eviction and explicit removal, but not on replacement.
     */
    public void keyRemoved(FlickrBitmapCacheKey key);
}
