/*
 * Reports a click on a person's profile view to the adapter's fragment through onPersonSelected,
 * doing nothing if no fragment is attached to the adapter.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class ProfileClickListener
implements View.OnClickListener {
    private PeopleSearchAdapter owner;
    private FlickrPerson person;

    ProfileClickListener(PeopleSearchAdapter owner, FlickrPerson person) {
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
