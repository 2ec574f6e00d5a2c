/*
 * Reacts to the detail screen presenter's events: on details it redraws the information, loads
 * comments by the photo's id and fetches the owner when needed; on failure it shows the load
 * error.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/**
 * The details of the detail screen's photo arrived: they are shown, its comments are loaded, and
 * the owner's information when it is not known yet.
 */
class PhotoInfoHolderListener implements PhotoDetailPresenter.Listener {
    private final FlickrPhotoDetailActivity2 activity;

    PhotoInfoHolderListener(FlickrPhotoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoLoaded() {
        // Nothing happens until the screen has a presenter with common data.
        if (activity.photoInfo == null || activity.photoInfo.commonData == null) {
            return;
        }
        activity.updateInfoViews();
        // Comments are loaded again on every onPhotoLoaded, which also fires after updateData.
        activity.commentAdapter.load(activity.photoInfo.getPhotoId());
        // Owner data is fetched when the owner is missing or not loaded yet.
        if (activity.photoInfo.commonData.owner == null || !activity.photoInfo.commonData.owner.isLoaded()) {
            activity.loadMemberInfo();
        }
    }

    @Override
    public void onError(int errorCode) {
        activity.showLoadError(false);
    }
}
