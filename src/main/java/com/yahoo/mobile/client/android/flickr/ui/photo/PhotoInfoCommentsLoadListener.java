/*
 * Redraws all of the information view once the presenter reports that the photo's comment count is
 * known.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** The comment count is known: the information is shown again. */
class PhotoInfoCommentsLoadListener implements PhotoDetailPresenter.Listener {
    private final PhotoInfoActivity activity;

    PhotoInfoCommentsLoadListener(PhotoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommentsLoaded() {
        activity.infoView.refreshAll();
    }
}
