/*
 * Each click on its view runs the header fragment's follow toggle.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.view.View;

final class ProfileHeaderActionClickListener
        implements View.OnClickListener {
    private ProfileHeaderFragment headerFragment;

    ProfileHeaderActionClickListener(ProfileHeaderFragment headerFragment) {
        this.headerFragment = headerFragment;
    }

    @Override
    public final void onClick(View v) {
        ProfileHeaderFragment.toggleFollow(headerFragment);
    }
}
