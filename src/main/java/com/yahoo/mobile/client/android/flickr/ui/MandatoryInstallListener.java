/*
 * A click handler that passes the activity held by its UpdateDialogActions.Button base to
 * UpdateDialogActions.install.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/** Update dialog button of FlickrBaseActivity: opens the mandatory update. */
class MandatoryInstallListener extends UpdateDialogActions.Button {

    MandatoryInstallListener(FlickrBaseActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDialogActions.install(activity);
    }
}
