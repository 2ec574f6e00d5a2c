/*
 * Listeners waiting on one in-flight gallery fetch; as a HashSet it keeps a listener once however
 * often it registers, and the byte constructor argument is unused.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGallery;

import java.util.HashSet;
import java.util.Set;

final class GalleryListenerHolder {
    public final Set<ResultListener<FlickrGallery>> listeners;

    private GalleryListenerHolder(GalleryCache galleryCache) {
        this.listeners = new HashSet();
    }

    GalleryListenerHolder(GalleryCache galleryCache, byte b) {
        this(galleryCache);
    }
}
