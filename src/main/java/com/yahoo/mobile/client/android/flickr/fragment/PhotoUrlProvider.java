/*
 * Serves the URL of a single photo loaded for a gallery cover, ignoring both the requested size
 * and the callback passed in.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * A URL provider using the gallery primary photo.
 */
final class PhotoUrlProvider implements UrlProvider {
    PhotoUrlProvider(final PhotoLoadCallback callback, final FlickrPhoto result) {
        this.photo = result;
    }

    @Override
    public final String getUrl(final int size) {
        return photo.getUrl();
    }

    private FlickrPhoto photo;
}
