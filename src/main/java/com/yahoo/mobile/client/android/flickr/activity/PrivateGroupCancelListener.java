/*
 * Dialog button handler that clears the activity's current dialog through clearDialog and then
 * finishes UploadDialogFragmentActivity, so nothing is posted; which button was pressed is not
 * read.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.DialogInterface;

/**
 * The user did not want to post to the private group: the screen closes.
 */
final class PrivateGroupCancelListener implements DialogInterface.OnClickListener {

    private final UploadDialogFragmentActivity activity;

    PrivateGroupCancelListener(UploadDialogFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UploadDialogFragmentActivity.clearDialog(activity, activity.dialog);
        activity.finish();
    }
}
