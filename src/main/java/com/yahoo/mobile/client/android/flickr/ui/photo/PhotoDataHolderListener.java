/*
 * Redraws the detail screen when the presenter reports details, sharing or an error, but only
 * while the screen has a current photo. Sharing is handled exactly like loaded details.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** The details of the shown photo arrived, or could not be had: the screen shows it. */
class PhotoDataHolderListener implements PhotoDetailPresenter.Listener {
    private final FlickrPhotoDetailActivity3 activity;

    PhotoDataHolderListener(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoLoaded() {
        if (activity.getCurrentPhoto() != null) {
            activity.refreshScreen();
        }
    }

    @Override
    public void onSharingLoaded() {
        onPhotoLoaded();
    }

    @Override
    public void onError(int errorCode) {
        // Both flags are set to true on every error; nothing here sets them back to false.
        if (activity.getCurrentPhoto() != null) {
            activity.loadFailed = true;
            activity.hasLoadFailedOnce = true;
            activity.refreshScreen();
        }
    }
}
