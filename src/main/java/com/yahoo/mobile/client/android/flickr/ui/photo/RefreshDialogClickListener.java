/*
 * Retries the load on FlickrPhotoDetailActivity3: the dialog is hidden, the failure flag is
 * cleared, and the photo state is reset only when a current photo exists.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** The retry dialog was tapped: the shown photo is loaded again. */
class RefreshDialogClickListener implements View.OnClickListener {
    private final FlickrPhotoDetailActivity3 activity;

    RefreshDialogClickListener(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideRefreshDialog();
        activity.hasLoadFailedOnce = false;
        if (activity.getCurrentPhoto() != null) {
            activity.resetPhotoState();
        }
    }
}
