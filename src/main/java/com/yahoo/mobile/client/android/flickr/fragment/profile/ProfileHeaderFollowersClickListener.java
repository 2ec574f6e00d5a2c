/*
 * Opens the people list for the header fragment's user, passing 2 as the list selector; the
 * following listener passes 3 instead.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.PeopleListActivity;

final class ProfileHeaderFollowersClickListener
        implements View.OnClickListener {
    private ProfileHeaderFragment headerFragment;

    ProfileHeaderFollowersClickListener(ProfileHeaderFragment headerFragment) {
        this.headerFragment = headerFragment;
    }

    @Override
    public final void onClick(View view) {
        PeopleListActivity.start(
                headerFragment.getActivity(), 2, headerFragment.userId);
    }
}
