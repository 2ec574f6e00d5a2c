/*
 * Passes a tap on a card's comment to the card's info bar handler with the comments mode code.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * A tap on the comment shown on a {@link PhotoCardView} opens the comments.
 */
final class CommentClickListener implements View.OnClickListener {
    private final PhotoCardView card;

    CommentClickListener(PhotoCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (card.infoBarData != null) {
            // The code passed is the COMMENTS ordinal plus one; with no handler the tap is
            // ignored.
            card.infoBarData.onInfoBarClick(card.infoBar, LightboxViewMode.COMMENTS.ordinal() + 1);
        }
    }
}
