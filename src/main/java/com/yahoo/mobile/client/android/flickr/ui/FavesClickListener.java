/*
 * Passes a tap on a card's faves line to the card's info bar handler with the faves mode code.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * A tap on who faved the photo of a {@link PhotoCardView} shows all who faved it.
 */
final class FavesClickListener implements View.OnClickListener {
    private final PhotoCardView card;

    FavesClickListener(PhotoCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (card.infoBarData != null) {
            // The code passed is the FAVES ordinal plus one; with no handler the tap is ignored.
            card.infoBarData.onInfoBarClick(card.infoBar, LightboxViewMode.FAVES.ordinal() + 1);
        }
    }
}
