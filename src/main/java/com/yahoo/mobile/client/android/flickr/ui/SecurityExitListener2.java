/*
 * The same exit button as SecurityExitListener, for a FlickrBaseActivity2; every press calls
 * UpdateDialogActions.exit.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/** Update dialog button of FlickrBaseActivity2: closes the disabled app's screen. */
class SecurityExitListener2 extends UpdateDialogActions.Button {

    SecurityExitListener2(FlickrBaseActivity2 activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDialogActions.exit(activity);
    }
}
