/*
 * Opens the bio detail screen when a profile bio row is tapped. It passes the adapter's whole bio
 * list and this row's position, so the detail screen can start at that row.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.ProfileBioDetailActivity;

final class BioClickListener implements View.OnClickListener {
    private ProfileAdapter adapter;
    private ProfileAdapter.ProfileBioText bioText;
    private int position;

    BioClickListener(final ProfileAdapter adapter, ProfileAdapter.ProfileBioText text,
                     int position) {
        this.adapter = adapter;
        this.bioText = text;
        this.position = position;
    }

    @Override
    public final void onClick(final View v) {
        // Both checks must pass: the bio type must be editable and the profile must be the
        // viewer's own. Otherwise the tap does nothing.
        if (bioText.type.isEditable() && adapter.isSelf) { // only send editable bios.
            ProfileBioDetailActivity.start(adapter.activity, adapter.bioTexts,
                    position);
        }
    }
}
