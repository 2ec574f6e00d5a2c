/*
 * Redraws only the albums and groups of the map screen's information view once sharing data is
 * known.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** Sharing is known: the albums and groups are shown again. */
class PhotoInfoMapSharingLoadListener implements PhotoDetailPresenter.Listener {
    private final PhotoInfoMapActivity activity;

    PhotoInfoMapSharingLoadListener(PhotoInfoMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharingLoaded() {
        activity.infoView.refreshSetsAndGroups();
    }
}
