/*
 * Forwards a tap on the bottom bar's fave button to the bar's addFavorite; it never takes a fave
 * back.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** Faves the photo. */
class FavoriteClickListener implements View.OnClickListener {
    private final PhotoDetailBottomBar bar;

    FavoriteClickListener(PhotoDetailBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.addFavorite();
    }
}
