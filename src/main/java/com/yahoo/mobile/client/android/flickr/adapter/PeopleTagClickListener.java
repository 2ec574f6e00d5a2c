/*
 * Click handler for one tag that reaches the callback through adapter.owner, reading it at each
 * click. It passes the person's nsid on, and nothing happens when no callback is set.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Reports a tap on a tagged person, passing null as the user id when the person is null.
 */
final class PeopleTagClickListener implements View.OnClickListener {
    private PeopleTagAdapter adapter;
    private FlickrPerson person;

    PeopleTagClickListener(PeopleTagAdapter adapter, FlickrPerson person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public final void onClick(final View v) {
        if (adapter.owner.callback != null) {
            adapter.owner.callback.onPersonClicked(person != null ? person.getNsid() : null);
        }
    }
}
