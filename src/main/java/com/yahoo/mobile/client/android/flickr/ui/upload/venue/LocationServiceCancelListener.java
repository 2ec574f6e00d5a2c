/*
 * Closing the location dialog without a choice clears the dialog flag and reloads the venues
 * around the known point, or around the default place when there is none.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import android.content.DialogInterface;

/**
 * The location dialog was cancelled: the venues around the default place are loaded.
 */
final class LocationServiceCancelListener implements DialogInterface.OnCancelListener {
    private final AddVenueView view;

    LocationServiceCancelListener(AddVenueView view) {
        this.view = view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        view.showingLocationDialog = false;
        // Unlike the location callbacks, this keeps a known point and reloads either way.
        if (view.location == null) {
            view.location = view.getDefaultLocation();
        }
        view.reloadVenues();
    }
}
