/*
 * Click handler bound to one card and one author that hands the author's nsid to the card's text
 * handler.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * A tap on the author of the comment shown on a {@link PhotoCardView} opens that person.
 */
final class AuthorClickListener implements View.OnClickListener {
    private final PhotoCardView card;
    private final FlickrPerson author;

    AuthorClickListener(PhotoCardView card, FlickrPerson author) {
        this.card = card;
        this.author = author;
    }

    @Override
    public void onClick(View v) {
        // The handler is read from the card on each tap, so one set after this listener was made
        // is still used; with no handler or no author the tap does nothing.
        if (card.textHandler != null && author != null) {
            card.textHandler.onSpanClick(author.getNsid(), true, false);
        }
    }
}
