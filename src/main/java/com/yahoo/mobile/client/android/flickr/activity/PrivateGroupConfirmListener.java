/*
 * Dialog button handler that clears the activity's current dialog and then posts to the group
 * captured when the listener was built.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.DialogInterface;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/**
 * The user confirmed posting to a private group: the photo is posted.
 */
final class PrivateGroupConfirmListener implements DialogInterface.OnClickListener {

    private final UploadDialogFragmentActivity activity;
    /**
     * Captured at construction, not read again from the activity when the button is pressed.
     */
    private final FlickrGroup group;

    PrivateGroupConfirmListener(UploadDialogFragmentActivity activity, FlickrGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UploadDialogFragmentActivity.clearDialog(activity, activity.dialog);
        UploadDialogFragmentActivity.postPhotoToGroup(activity, group);
    }
}
