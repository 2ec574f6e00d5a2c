/*
 * Dialog button for the update prompt of FlickrBaseMapActivity; any click hands the stored
 * activity to UpdateDialogActions.exit.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/** Update dialog button of FlickrBaseMapActivity: closes the screen. */
class ExitAppListener extends UpdateDialogActions.Button {

    ExitAppListener(FlickrBaseMapActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDialogActions.exit(activity);
    }
}
