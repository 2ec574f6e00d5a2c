/*
 * Forwards a tap on a person to the adapter's fragment as a person selection; when the adapter has
 * no fragment the tap does nothing.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class PersonTapListener
implements View.OnClickListener {
    private PeopleSearchAdapter owner;
    private FlickrPerson person;

    PersonTapListener(PeopleSearchAdapter owner, FlickrPerson person) {
        this.owner = owner;
        this.person = person;
    }

    @Override
    public final void onClick(View v) {
        if (owner.fragment != null) {
            owner.fragment.onPersonSelected(person);
        }
    }
}
