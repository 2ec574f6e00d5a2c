/*
 * Updates the albums screen once the profile owner's person record loads. It shows or hides the
 * favorites entry in the adapter, refreshes it, and then decides between the empty page and the
 * list.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class ProfileAlbumsPersonLoadListener
        implements ResultListener {
    private ProfileAlbumsFragment albumsFragment;

    ProfileAlbumsPersonLoadListener(ProfileAlbumsFragment albumsFragment) {
        this.albumsFragment = albumsFragment;
    }

    @Override
    public final void onResult(Object object, int i) {
        // The result is cast to FlickrPerson, and a null result counts as having no favorites.
        FlickrPerson flickrPerson = (FlickrPerson) object;
        boolean hasFavorites = (flickrPerson != null) && (flickrPerson.getFavoritesCount() > 0);
        albumsFragment.adapter.setShowFaves(hasFavorites);
        albumsFragment.adapter.refreshFaves();
        // The empty page is hidden whenever the user has favorites.
        if (!albumsFragment.albumsSource.isEmpty() && (albumsFragment.albumsSource.size() <= 0) && !hasFavorites) {
            albumsFragment.emptyPageHelper.show();
        } else {
            albumsFragment.emptyPageHelper.hide();
        }
    }
}
