/*
 * Dialog button for the update prompt of FlickrBaseMapActivity; a click calls
 * UpdateDialogActions.dismiss without using the activity or the dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/** Update dialog button of FlickrBaseMapActivity: turns the update down. */
class DismissUpdateListener extends UpdateDialogActions.Button {

    DismissUpdateListener(FlickrBaseMapActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDialogActions.dismiss();
    }
}
