/*
 * Used as a dialog button handler: whichever button was pressed, it dismisses the dialog and then
 * finishes PhotoFullscreenMapActivity.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.DialogInterface;

/** Without the Play Store nothing can be installed: the screen closes. */
class CancelPlayStoreListener implements DialogInterface.OnClickListener {
    private final PhotoFullscreenMapActivity activity;

    CancelPlayStoreListener(PhotoFullscreenMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
