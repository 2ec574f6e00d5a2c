/*
 * Calls the screen's hideLoadingDialog when run, letting the loading view be removed from a posted
 * or scheduled callback.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** The photo's picture is there: the loading view goes. */
class HideLoadingRunnable implements Runnable {
    private final FlickrPhotoDetailActivity3 activity;

    HideLoadingRunnable(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideLoadingDialog();
    }
}
