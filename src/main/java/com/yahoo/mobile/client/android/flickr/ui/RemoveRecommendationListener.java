/*
 * Click handler for a recommendation's close icon that passes the click on to the card's own click
 * listener.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * The close icon of a recommendation on a {@link PhotoCardView}: the card's click listener offers
 * the feedback on the recommended photo.
 */
final class RemoveRecommendationListener implements View.OnClickListener {
    private final PhotoCardView card;

    RemoveRecommendationListener(PhotoCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // A card without a listener ignores the click, since the null check skips the onPhotoClick
        // call.
        if (card.cardClickListener != null) {
            card.cardClickListener.onPhotoClick();
        }
    }
}
