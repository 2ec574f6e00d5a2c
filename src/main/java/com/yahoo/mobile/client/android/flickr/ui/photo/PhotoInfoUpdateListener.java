/*
 * Redraws the additional information page each time the presenter reports loaded or updated
 * details.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** The photo's details changed: the page is shown again. */
class PhotoInfoUpdateListener implements PhotoDetailPresenter.Listener {
    private final PhotoAdditionalInfoActivity activity;

    PhotoInfoUpdateListener(PhotoAdditionalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoLoaded() {
        activity.updateViews();
    }
}
