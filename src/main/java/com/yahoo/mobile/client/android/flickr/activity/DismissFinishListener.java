/*
 * Finishes the owning activity whenever the dialog it is attached to is dismissed, whether by the
 * user or by code.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.DialogInterface;

final class DismissFinishListener implements DialogInterface.OnDismissListener {
    private FilterUploadActivity activity;

    DismissFinishListener(FilterUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
}
