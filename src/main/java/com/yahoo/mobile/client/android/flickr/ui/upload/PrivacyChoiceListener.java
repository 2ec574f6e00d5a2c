/*
 * Applies a privacy choice from the dialog to the edit screen's upload operation and refreshes the
 * privacy label.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.DialogInterface;

/**
 * Photo privacy picked in the dialog (public, family and friends, friends, family, only you).
 */
final class PrivacyChoiceListener implements DialogInterface.OnClickListener {
    /** Item index to the privacy code of UploadOperation.setPrivacy. */
    private static final int[] PRIVACY_CODES = {1, 4, 2, 3, 5};

    private final EditInfoActivity activity;

    PrivacyChoiceListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An index outside the five items changes nothing, but the dialog is still closed; e.g.
        // which 1 sets code 4.
        if (which >= 0 && which < PRIVACY_CODES.length) {
            activity.uploadOperation.setPrivacy(PRIVACY_CODES[which]);
            // Only at selectedIndex 0 is privacyDiffers cleared; any other index keeps the flag.
            if (activity.selectedIndex == 0) {
                activity.diffState.privacyDiffers = false;
            }
            activity.updatePrivacyLabel();
        }
        dialog.dismiss();
    }
}
