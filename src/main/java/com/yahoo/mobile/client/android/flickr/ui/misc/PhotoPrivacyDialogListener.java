/*
 * Choice listener that saves the picked photo-privacy index in the application settings, shows its
 * label on the settings row and closes the dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.DialogInterface;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

/** Stores the chosen default photo privacy (row of setting_photo_privacy) and shows it. */
class PhotoPrivacyDialogListener implements DialogInterface.OnClickListener {
    private final SettingsFragment fragment;

    PhotoPrivacyDialogListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list position itself is saved, so the list order and the stored values must stay
        // aligned.
        FlickrApplication.getInstance().setPrivacy(which);
        fragment.photoPrivacyValueView.setText(fragment.getPhotoPrivacyLabel(which));
        dialog.dismiss();
    }
}
