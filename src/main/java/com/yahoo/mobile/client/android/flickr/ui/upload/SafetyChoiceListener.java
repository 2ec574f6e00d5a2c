/*
 * Applies a safety level picked in the dialog to the edit screen's upload operation, then
 * refreshes the level display and the share icons.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.DialogInterface;

import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.SafetyLevel;

/**
 * Safety level picked in the dialog (safe, moderate, restricted).
 */
final class SafetyChoiceListener implements DialogInterface.OnClickListener {
    private static final SafetyLevel[] LEVELS = {SafetyLevel.Safe, SafetyLevel.Moderate, SafetyLevel.Restricted};

    private final EditInfoActivity activity;

    SafetyChoiceListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other index changes nothing, but the dialog is closed either way.
        if (which >= 0 && which < LEVELS.length) {
            activity.uploadOperation.safetyLevel = LEVELS[which];
            // Only at selectedIndex 0 is safetyLevelDiffers cleared; any other index keeps the
            // flag.
            if (activity.selectedIndex == 0) {
                activity.diffState.safetyLevelDiffers = false;
            }
            activity.updateSafetyLevel();
            activity.updateShareIcons();
        }
        dialog.dismiss();
    }
}
