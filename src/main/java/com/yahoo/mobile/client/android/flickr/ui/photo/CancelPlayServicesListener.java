/*
 * Used as a dialog button handler: whichever button was pressed, it dismisses the dialog and then
 * finishes PhotoFullscreenMapActivity.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.DialogInterface;

/** Without Play services the map cannot be shown: the screen closes. */
class CancelPlayServicesListener implements DialogInterface.OnClickListener {
    private final PhotoFullscreenMapActivity activity;

    CancelPlayServicesListener(PhotoFullscreenMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
