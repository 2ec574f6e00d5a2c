/*
 * Answers a tap on a row of the default safety level dialog: the row index is saved in the
 * application, the settings screen's label is refreshed and the dialog closes.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.DialogInterface;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

/** Stores the chosen default safety level (row of setting_photo_safety_level) and shows it. */
class SafetyLevelDialogListener implements DialogInterface.OnClickListener {
    private final SettingsFragment fragment;

    SafetyLevelDialogListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The row position is stored as the value, so row order in the dialog and the stored
        // numbers must stay aligned.
        FlickrApplication.getInstance().setSafetyLevelPref(which);
        fragment.photoSafetyLevelValueView.setText(fragment.getSafetyLevelLabel(which));
        dialog.dismiss();
    }
}
