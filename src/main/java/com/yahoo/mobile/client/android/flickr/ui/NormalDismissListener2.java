package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/** Update dialog button of FlickrBaseActivity2: turns the update down. */
class NormalDismissListener2 extends UpdateDialogActions.Button {

    NormalDismissListener2(FlickrBaseActivity2 activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDialogActions.dismiss();
    }
}
