/*
 * Dialog button for the update prompt of FlickrBaseActivity2; any click, whatever the button,
 * hands the stored activity to UpdateDialogActions.exit.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/** Update dialog button of FlickrBaseActivity2: closes the screen. */
class DependencyExitListener2 extends UpdateDialogActions.Button {

    DependencyExitListener2(FlickrBaseActivity2 activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDialogActions.exit(activity);
    }
}
