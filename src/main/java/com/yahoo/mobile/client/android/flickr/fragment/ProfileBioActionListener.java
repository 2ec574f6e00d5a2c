/*
 * Forwards the header's done action to the bio detail fragment, together with the bio entry being
 * edited. Both objects are the ones given at construction.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.adapter.ProfileAdapter.ProfileBioText;
import com.yahoo.mobile.client.android.flickr.ui.DoneListener;

final class ProfileBioActionListener implements DoneListener {

    private ProfileBioDetailFragment f;
    private ProfileBioText t;

    ProfileBioActionListener(ProfileBioDetailFragment f, ProfileBioText t) {
        this.f = f;
        this.t = t;
    }

    @Override
    public final void onDone() {
        ProfileBioDetailFragment.onHeaderActionClicked(f, t);
    }

}
