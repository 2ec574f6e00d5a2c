/*
 * Forwards a tap to the card's click handler as the id of the group that was captured when this
 * listener was made.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/**
 * A tap on the group shown on a {@link PhotoCardView} goes to the card's click handler.
 */
final class GroupClickListener implements View.OnClickListener {
    private final PhotoCardView card;
    private final FlickrGroup group;

    GroupClickListener(PhotoCardView card, FlickrGroup group) {
        this.card = card;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        // If either the handler or the group is missing, the tap does nothing.
        if (card.clickHandler != null && group != null) {
            card.clickHandler.onGroupClicked(group.getId());
        }
    }
}
