/*
 * A click handler that calls UpdateDialogActions.dismiss, which takes no activity, though the base
 * still stores the one given.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/** Update dialog button of FlickrBaseActivity: turns the update down. */
class NormalDismissListener extends UpdateDialogActions.Button {

    NormalDismissListener(FlickrBaseActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDialogActions.dismiss();
    }
}
