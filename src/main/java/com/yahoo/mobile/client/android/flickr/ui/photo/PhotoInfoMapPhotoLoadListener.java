/*
 * Redraws all of the map screen's information view each time the presenter reports loaded details.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** The photo's details arrived: the information is shown again. */
class PhotoInfoMapPhotoLoadListener implements PhotoDetailPresenter.Listener {
    private final PhotoInfoMapActivity activity;

    PhotoInfoMapPhotoLoadListener(PhotoInfoMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoLoaded() {
        activity.infoView.updateAllViews();
    }
}
