/*
 * Dialog button handler that closes the dialog and opens the system's location-source settings,
 * whatever its which index is. CameraActivity itself is not finished.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system location settings.
 */
class LocationDialogListener implements DialogInterface.OnClickListener {
    private final CameraActivity activity;

    LocationDialogListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
