/*
 * Chooses the request by the shown photo's favoriteState: 1 calls removeFavorite, and any other
 * value, such as 0, calls addFavorite.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** Faves the shown photo, or takes the fave back. */
class FavoriteButtonListener implements View.OnClickListener {
    private final FlickrPhotoDetailActivity3 activity;

    FavoriteButtonListener(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No photo is shown yet, so the tap does nothing.
        if (activity.getCurrentPhoto() == null) {
            return;
        }
        if (activity.getCurrentPhoto().favoriteState == 1) {
            activity.removeFavorite();
        } else {
            activity.addFavorite();
        }
    }
}
