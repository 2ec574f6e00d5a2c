/*
 * Clears the detail screen's options dialog field and removes managed dialog 1, so the next
 * showDialog(1) creates it again instead of reusing the old one.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.DialogInterface;

/** The options dialog of the detail screen closed: it is built again the next time. */
class DismissListener implements DialogInterface.OnDismissListener {
    private final FlickrPhotoDetailActivity2 activity;

    DismissListener(FlickrPhotoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.optionsDialog = null;
        activity.removeDialog(1);
    }
}
