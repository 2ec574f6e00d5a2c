/*
 * Choice listener that saves the picked location-privacy index, updates the settings row's label
 * from that index and closes the dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.DialogInterface;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

/** Stores the chosen location privacy (row of setting_location_privacy) and shows it. */
class LocationPrivacyDialogListener implements DialogInterface.OnClickListener {
    private final SettingsFragment fragment;

    LocationPrivacyDialogListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The raw list position is what gets saved, so the list order must match the stored
        // values.
        FlickrApplication.getInstance().setLocationPrivacy(which);
        fragment.locationPrivacyValueView.setText(fragment.getLocationPrivacyLabel(which));
        dialog.dismiss();
    }
}
