/*
 * Redraws a card when the favorite state of its photo starts changing and again when the change is
 * done.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.cache.FavoriteListener;
import com.yahoo.mobile.client.android.flickr.cache.LikeEvent;

/**
 * A photo of a {@link PhotoCardView} was faved or unfaved: the card draws again.
 */
final class CardFavoriteListener implements FavoriteListener {
    private final PhotoCardView card;

    CardFavoriteListener(PhotoCardView card) {
        this.card = card;
    }

    @Override
    public void onFavoriteChanging(LikeEvent event) {
        // postInvalidate can be called from any thread and queues the redraw for the UI thread, so
        // both callbacks use it.
        card.postInvalidate();
    }

    @Override
    public void onFavoriteChanged(LikeEvent event) {
        card.postInvalidate();
    }
}
