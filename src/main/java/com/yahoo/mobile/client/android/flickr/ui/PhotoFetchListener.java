/*
 * Handles one photo request of an InfoBarView: each answer clears the view's pending request, and
 * a successful one also copies the counts and favorite state onto the bar.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * The photo of an {@link InfoBarView} loaded: its counts and owner show on the bar.
 */
final class PhotoFetchListener implements ResultListener<FlickrPhoto> {
    private final InfoBarView view;

    PhotoFetchListener(InfoBarView view) {
        this.view = view;
    }

    @Override
    public void onResult(FlickrPhoto photo, int errorCode) {
        // Cleared before the checks, so the pending request is cleared on failure too.
        view.pendingRequest = null;
        // A null photo or a nonzero errorCode leaves the bar's counts as they were.
        if (photo != null && errorCode == 0) {
            view.setViewCount(photo.getViewCount());
            view.setCommentCount(photo.getCommentCount());
            view.updateFavCount(photo);
            view.setHeartSelected(photo.isFavorite());
        }
    }
}
