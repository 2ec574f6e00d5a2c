/*
 * Opens the people list for the header fragment's user, passing 3 as the list selector; the
 * followers listener passes 2 instead.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.PeopleListActivity;

final class ProfileHeaderFollowingClickListener
        implements View.OnClickListener {
    private ProfileHeaderFragment headerFragment;

    ProfileHeaderFollowingClickListener(ProfileHeaderFragment headerFragment) {
        this.headerFragment = headerFragment;
    }

    @Override
    public final void onClick(View view) {
        PeopleListActivity.start(
                headerFragment.getActivity(), 3, headerFragment.userId);
    }
}
