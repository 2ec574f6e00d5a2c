/*
 * Reports the card's first photo id to its action listener, but only when the card has a place, a
 * listener and at least one photo id.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * A tap on the place of a {@link PhotoCardView} goes to its card action listener; a title shown
 * in the place line, for a photo with no place, takes no taps.
 */
final class LocationViewClickListener implements View.OnClickListener {
    private final PhotoCardView card;

    LocationViewClickListener(PhotoCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // Only photoIds[0] is sent, even when the card holds several ids.
        if (card.hasLocation && card.cardActionListener != null && card.photoIds != null && card.photoIds.length > 0) {
            card.cardActionListener.onLocationClick(card.photoIds[0]);
        }
    }
}
