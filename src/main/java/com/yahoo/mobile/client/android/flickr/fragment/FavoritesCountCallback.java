/*
 * Handles the result of a person lookup for the album fragment. It shows the person's favorites
 * count as the summary text, then hands the cover photo URL to the fragment to use once layout is
 * done.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class FavoritesCountCallback implements ResultListener {

    private AlbumFragment fragment;

    FavoritesCountCallback(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object result, int status) {
        FlickrPerson flickrPerson = (FlickrPerson) result;
        // Skips the update when the fragment is detached or being removed, when the result is
        // null, or when the status is non-zero.
        if (!fragment.isAdded() || fragment.isRemoving() ||
            flickrPerson == null ||
            status != 0) {
            return;
        }

        fragment.photoCountView.setText(
            TextUtil.getUploadAlbumSummary(fragment.getResources(), flickrPerson.getFavoritesCount(), 0));
        // The cover URL is passed through whenLaidOut rather than being used directly here.
        fragment.whenLaidOut(new CoverPhotoUrlProvider(this, flickrPerson));
    }
}
