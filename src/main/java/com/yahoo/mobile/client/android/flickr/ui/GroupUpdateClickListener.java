package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * The close icon of a group update on a {@link PhotoCardView}: the card goes away.
 */
final class GroupUpdateClickListener implements View.OnClickListener {
    private final PhotoCardView card;

    GroupUpdateClickListener(PhotoCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        card.setVisibility(View.GONE);
    }
}
