/*
 * Click handler for one row that holds the adapter and the row's person. The adapter's fragment is
 * read at each click, so attaching or detaching it after binding changes what a click does.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Opens the person's profile through the adapter's fragment; a click with no fragment attached
 * does nothing.
 */
final class PeopleSearchPersonClickListener
implements View.OnClickListener {
    private PeopleSearchAdapter owner;
    private FlickrPerson person;

    PeopleSearchPersonClickListener(PeopleSearchAdapter owner, FlickrPerson person) {
        this.owner = owner;
        this.person = person;
    }

    @Override
    public final void onClick(View v) {
        if (owner.fragment != null) {
            // The stored person is passed exactly as given at construction.
            owner.fragment.onPersonSelected(person);
        }
    }
}
