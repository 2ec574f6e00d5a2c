package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * A tap on the person shown on a {@link PhotoCardView} opens that person, through the card's
 * text handler.
 */
final class PersonClickListener implements View.OnClickListener {
    private final PhotoCardView card;
    private final FlickrPerson person;

    PersonClickListener(PhotoCardView card, FlickrPerson person) {
        this.card = card;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        if (card.textHandler != null && person != null) {
            card.textHandler.onSpanClick(person.getNsid(), true, false);
        }
    }
}
