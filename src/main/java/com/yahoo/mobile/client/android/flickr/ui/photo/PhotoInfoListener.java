/*
 * Redraws the information view and the bottom bar of the detail screen each time the presenter
 * reports loaded details.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** The photo's details arrived: the information and the bottom bar show them. */
class PhotoInfoListener implements PhotoDetailPresenter.Listener {
    private final NewFlickrPhotoDetailActivity activity;

    PhotoInfoListener(NewFlickrPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoLoaded() {
        activity.photoInfoView.updateAllViews();
        activity.bottomBar.updateViews();
    }
}
