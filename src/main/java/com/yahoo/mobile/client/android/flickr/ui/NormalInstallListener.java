package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/** Update dialog button of FlickrBaseActivity: opens the update. */
class NormalInstallListener extends UpdateDialogActions.Button {

    NormalInstallListener(FlickrBaseActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDialogActions.install(activity);
    }
}
