package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * Provides the URL to load the cover photo.
 */
interface UrlProvider {
    /**
     * Returns the URL to load the cover photo.
     *
     * @param dimension The required dimension of the photo.
     */
    String getUrl(final int dimension);
}
