/*
 * Wires a click on a person's follow button to the owning PeopleSearchAdapter, passing the button
 * and person captured at construction so the adapter can toggle that person's follow state.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.ui.FollowButton;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class FollowClickListener
implements View.OnClickListener {
    private FlickrPerson person;
    private FollowButton followButton;
    private PeopleSearchAdapter owner;

    FollowClickListener(PeopleSearchAdapter owner, FollowButton followButton, FlickrPerson person) {
        this.owner = owner;
        this.followButton = followButton;
        this.person = person;
    }

    @Override
    public final void onClick(View v) {
        owner.toggleFollow(followButton, person);
    }
}
