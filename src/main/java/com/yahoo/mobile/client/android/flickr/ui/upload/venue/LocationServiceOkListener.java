/*
 * Handles OK on the location dialog: it clears the dialog flag, marks a load as pending and leaves
 * for the system location settings.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "OK" on the location dialog opens the location settings; the load goes on when the screen
 * comes back.
 */
final class LocationServiceOkListener implements DialogInterface.OnClickListener {
    private final AddVenueView view;

    LocationServiceOkListener(AddVenueView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        view.showingLocationDialog = false;
        // Set before the settings screen opens, so the load can be picked up when the user comes
        // back.
        view.pendingLoad = true;
        dialog.dismiss();
        view.getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
