/*
 * Redraws the map screen's information view once the presenter reports that the comment count is
 * known.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** The comment count is known: the information is shown again. */
class PhotoInfoMapCommentsLoadListener implements PhotoDetailPresenter.Listener {
    private final PhotoInfoMapActivity activity;

    PhotoInfoMapCommentsLoadListener(PhotoInfoMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommentsLoaded() {
        activity.infoView.refreshAll();
    }
}
