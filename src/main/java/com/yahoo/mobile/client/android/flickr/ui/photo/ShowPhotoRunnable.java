/*
 * Runs on FlickrPhotoDetailActivity3 to hide its loading dialog and then show the video play
 * button, a step skipped when the activity has no such button.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** The video's picture is there: the loading view goes and the play control shows. */
class ShowPhotoRunnable implements Runnable {
    private final FlickrPhotoDetailActivity3 activity;

    ShowPhotoRunnable(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideLoadingDialog();
        if (activity.videoPlayButton != null) {
            activity.videoPlayButton.setVisibility(View.VISIBLE);
        }
    }
}
