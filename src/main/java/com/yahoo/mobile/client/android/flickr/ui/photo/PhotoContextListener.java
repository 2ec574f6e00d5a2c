/*
 * Empties the comment list of the detail screen when the presenter moves to another photo, so
 * comments of the old photo are never shown beside the new one.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** Another photo is shown on the detail screen: the old one's comments go. */
class PhotoContextListener implements PhotoDetailPresenter.Listener {
    private final FlickrPhotoDetailActivity2 activity;

    PhotoContextListener(FlickrPhotoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoChanged() {
        if (activity.commentAdapter != null) {
            activity.commentAdapter.clearComments();
        }
    }
}
