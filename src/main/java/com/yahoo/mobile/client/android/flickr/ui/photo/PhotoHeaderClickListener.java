/*
 * Opens the profile of the person held by the header bar, reading bar.people at click time so the
 * current owner is used.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.ui.member.ProfileNavigator;

/** The owner's icon or name opens the owner's profile. */
class PhotoHeaderClickListener implements View.OnClickListener {
    private final PhotoDetailHeaderBar bar;

    PhotoHeaderClickListener(PhotoDetailHeaderBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        ProfileNavigator.openProfile(bar.getContext(), bar.people, "lightbox");
    }
}
