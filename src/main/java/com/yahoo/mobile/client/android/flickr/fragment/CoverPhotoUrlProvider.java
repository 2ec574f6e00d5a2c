/*
 * Supplies a person's cover photo URL to whatever asks for one; the requested width is ignored, so
 * every size gets the same URL.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class CoverPhotoUrlProvider implements UrlProvider {

    private FlickrPerson flickrPerson;

    CoverPhotoUrlProvider(FavoritesCountCallback favoritesCountCallback, FlickrPerson flickrPerson) {
        this.flickrPerson = flickrPerson;
    }

    @Override
    public final String getUrl(int width) {
        return flickrPerson.getCoverPhotoUrl();
    }
}
