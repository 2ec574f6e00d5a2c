/*
 * Forwards a tap on the add-venue button to the activity's onAddVenueButtonTapped, passing the
 * tapped view along.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.View;

/**
 * Opens the venue picker for the selected photo.
 */
final class AddVenueClickListener implements View.OnClickListener {
    private final EditInfoActivity activity;

    AddVenueClickListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onAddVenueButtonTapped(v);
    }
}
