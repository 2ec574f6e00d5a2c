/*
 * A click handler that passes the activity held by its UpdateDialogActions.Button base to
 * UpdateDialogActions.install. It keeps no state of its own.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/** Update dialog button of FlickrBaseMapActivity: opens the update. */
class InstallNormalUpdateListener extends UpdateDialogActions.Button {

    InstallNormalUpdateListener(FlickrBaseMapActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDialogActions.install(activity);
    }
}
