/*
 * Clears the screen's dialog field and removes managed dialog 1, so the Activity builds it afresh
 * through onCreateDialog the next time it is shown.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.DialogInterface;

/** The options dialog closed: it is built again the next time. */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final FlickrPhotoDetailActivity3 activity;

    DialogDismissListener(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.dialog = null;
        activity.removeDialog(1);
    }
}
