/*
 * Turns a click on a card's action button into a STREAM event for that card's event listener.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * The action button of a {@link PhotoCardView} holding several photos opens their stream.
 */
final class ActionClickListener implements View.OnClickListener {
    private final PhotoCardView card;

    ActionClickListener(PhotoCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // The card's listener is read at click time, so a listener set after this object was made
        // is still used. With no listener set, the click is dropped.
        if (card.cardEventListener != null) {
            card.cardEventListener.onCardEvent(ProtectionState.STREAM);
        }
    }
}
