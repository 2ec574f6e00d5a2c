package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/** Update dialog button of FlickrBaseActivity2: opens the update. */
class NormalInstallListener2 extends UpdateDialogActions.Button {

    NormalInstallListener2(FlickrBaseActivity2 activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDialogActions.install(activity);
    }
}
