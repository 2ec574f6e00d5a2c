/*
 * Redraws all of the information screen's view each time the presenter reports loaded details.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** The photo's details arrived: the information is shown again. */
class PhotoInfoPhotoLoadListener implements PhotoDetailPresenter.Listener {
    private final PhotoInfoActivity activity;

    PhotoInfoPhotoLoadListener(PhotoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoLoaded() {
        activity.infoView.updateAllViews();
    }
}
