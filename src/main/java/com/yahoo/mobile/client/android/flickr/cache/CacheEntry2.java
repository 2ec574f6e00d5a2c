package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGallery;

import java.util.Date;

/**
 * Cached gallery with the date of its data; both are null until first stored.
 */
final class CacheEntry2 {
    Date timestamp;
    FlickrGallery gallery;

    private CacheEntry2(GalleryCache galleryCache) {
    }

    CacheEntry2(GalleryCache galleryCache, byte b) {
        this(galleryCache);
    }
}
