/*
 * Animation listener on the layout's big favorite star.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * The big star shows for its fade in and out and is hidden again at the end, when the small star
 * is brought up to date.
 */
class FavoriteAnimationListener implements Animation.AnimationListener {
    private final PhotoLayout layout;

    FavoriteAnimationListener(PhotoLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layout.getFavoriteBigStar().setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE keeps the star's space in the layout.
        layout.getFavoriteBigStar().setVisibility(View.INVISIBLE);
        // The small star is refreshed only when metadata is present, since without it there is no
        // favorite state to show.
        if (layout.photoMetadata != null) {
            layout.refreshSmallStar();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
