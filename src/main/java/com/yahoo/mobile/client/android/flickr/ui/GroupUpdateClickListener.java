/*
 * Holds only the card and reads its cardClickListener when the tap happens, so a listener that is
 * set or replaced later is the one called.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * The close icon of a group update on a {@link PhotoCardView}: the card's click listener offers to
 * hide the group's activity (its comments call carries the group's id).
 */
final class GroupUpdateClickListener implements View.OnClickListener {
    private final PhotoCardView card;

    GroupUpdateClickListener(PhotoCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // With no listener on the card, the tap is dropped.
        if (card.cardClickListener != null) {
            card.cardClickListener.onCommentsClick();
        }
    }
}
