/*
 * Redraws only the albums and groups of the information screen once sharing data is known.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** Sharing is known: the albums and groups are shown again. */
class PhotoInfoSharingLoadListener implements PhotoDetailPresenter.Listener {
    private final PhotoInfoActivity activity;

    PhotoInfoSharingLoadListener(PhotoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharingLoaded() {
        activity.infoView.refreshSetsAndGroups();
    }
}
