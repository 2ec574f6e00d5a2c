/*
 * Any button of the storage dialog dismisses it and finishes CameraActivity, since pictures could
 * not be saved.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.content.DialogInterface;

/**
 * Without external storage nothing can be saved: the camera closes.
 */
class StorageDialogListener implements DialogInterface.OnClickListener {
    private final CameraActivity activity;

    StorageDialogListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
