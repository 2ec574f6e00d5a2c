/*
 * Applies ControlAction.HIDE to the screen's bars whenever it runs; the delay comes from whoever
 * posts it.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** The bars hide a moment after they were shown. */
class HideControlsRunnable implements Runnable {
    private final NewFlickrPhotoDetailActivity activity;

    HideControlsRunnable(NewFlickrPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.applyVisibility(ControlAction.HIDE);
    }
}
