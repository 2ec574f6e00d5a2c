/*
 * Dialog button for the update prompt of FlickrBaseActivity; any click, whatever the button, hands
 * the stored activity to UpdateDialogActions.exit.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/** Update dialog button of FlickrBaseActivity: closes the screen. */
class DependencyExitListener extends UpdateDialogActions.Button {

    DependencyExitListener(FlickrBaseActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDialogActions.exit(activity);
    }
}
