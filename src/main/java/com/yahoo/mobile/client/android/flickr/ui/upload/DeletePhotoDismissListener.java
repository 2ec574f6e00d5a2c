/*
 * Ends the details screen with RESULT_OK when the delete dialog closes, but only if that dialog
 * reports the photo as deleted.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.DialogInterface;

/**
 * The delete dialog closed: once the photo is gone there is nothing left to edit, so the screen
 * closes as well.
 */
final class DeletePhotoDismissListener implements DialogInterface.OnDismissListener {
    private final EditInfoActivity activity;

    DeletePhotoDismissListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dismissal without a delete, such as cancel or back, leaves the screen open; the null
        // check covers a dialog field that was never set.
        if (activity.deleteDialog != null && activity.deleteDialog.isDeleted()) {
            activity.setResult(EditInfoActivity.RESULT_OK);
            activity.finish();
        }
    }
}
