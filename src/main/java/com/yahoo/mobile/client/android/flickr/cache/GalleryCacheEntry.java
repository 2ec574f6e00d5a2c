/*
 * Mutable holder that the gallery cache fills. Both constructors ignore their arguments, and the
 * byte one only calls the private one.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGallery;

import java.util.Date;

/**
 * Cached gallery with the date of its data; both are null until first stored.
 */
final class GalleryCacheEntry {
    Date timestamp;
    FlickrGallery gallery;

    private GalleryCacheEntry(GalleryCache galleryCache) {
    }

    GalleryCacheEntry(GalleryCache galleryCache, byte b) {
        this(galleryCache);
    }
}
