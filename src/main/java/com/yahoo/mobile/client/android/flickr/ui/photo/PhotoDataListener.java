/*
 * Keeps the bottom bar of the detail screen in step with the presenter's comment and sharing
 * events.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** The comment count or the sharing of the photo is known: the bottom bar follows. */
class PhotoDataListener implements PhotoDetailPresenter.Listener {
    private final NewFlickrPhotoDetailActivity activity;

    PhotoDataListener(NewFlickrPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommentsLoaded() {
        // The bar is redrawn only once its presenter and that presenter's common data exist; the
        // share button below is updated without this check.
        if (activity.bottomBar.presenter != null && activity.bottomBar.presenter.commonData != null) {
            activity.bottomBar.updateViews();
        }
    }

    @Override
    public void onSharingLoaded() {
        activity.bottomBar.updateShareButton();
    }
}
