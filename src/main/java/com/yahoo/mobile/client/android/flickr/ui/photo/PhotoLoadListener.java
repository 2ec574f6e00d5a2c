/*
 * Redraws the photo information and the bottom bar of the detail screen each time the presenter
 * reports loaded details.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** The photo's details arrived: the information and the bars show them. */
class PhotoLoadListener implements PhotoDetailPresenter.Listener {
    private final FlickrPhotoDetailActivity activity;

    PhotoLoadListener(FlickrPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoLoaded() {
        activity.photoInfo.updateAllViews();
        activity.bottomBar.updateViews();
    }
}
