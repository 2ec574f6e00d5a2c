/*
 * On click, hands the activity that the UpdateDialogActions.Button base keeps to
 * UpdateDialogActions.install; there are no other fields.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/** Update dialog button of FlickrBaseMapActivity: opens the mandatory update. */
class InstallUpdateListener extends UpdateDialogActions.Button {

    InstallUpdateListener(FlickrBaseMapActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDialogActions.install(activity);
    }
}
