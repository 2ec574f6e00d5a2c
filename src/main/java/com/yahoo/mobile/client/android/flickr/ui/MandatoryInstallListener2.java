/*
 * On click, gives UpdateDialogActions.install the activity that the UpdateDialogActions.Button
 * base keeps; it has no other state.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/** Update dialog button of FlickrBaseActivity2: opens the mandatory update. */
class MandatoryInstallListener2 extends UpdateDialogActions.Button {

    MandatoryInstallListener2(FlickrBaseActivity2 activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDialogActions.install(activity);
    }
}
