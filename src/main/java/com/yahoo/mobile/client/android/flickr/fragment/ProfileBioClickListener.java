/*
 * Shows the privacy overlay for one bio entry when its view is clicked. It passes the fragment and
 * the entry that were given at construction.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.adapter.ProfileAdapter.ProfileBioText;

final class ProfileBioClickListener implements View.OnClickListener {

    private ProfileBioDetailFragment f;
    private ProfileBioText t;

    ProfileBioClickListener(ProfileBioDetailFragment f, ProfileBioText t) {
        this.f = f;
        this.t = t;
    }

    @Override
    public final void onClick(View v) {
        ProfileBioDetailFragment.showPrivacyOverlay(f, t);
    }

}
