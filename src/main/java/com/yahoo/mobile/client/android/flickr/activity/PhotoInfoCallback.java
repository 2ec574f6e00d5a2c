/*
 * Receives loaded photo info for the comments screen and stores it on the activity. It passes the
 * photo to the comments fragment if one exists, then refreshes both tab titles so the fave and
 * comment counts show.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Update photo entry
 */
final class PhotoInfoCallback implements ResultListener {
    private CommentsActivity activity;

    PhotoInfoCallback(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object data, int status) {
        final FlickrPhoto photo = (FlickrPhoto) data;
        // A non-zero status, a null photo or a null appModel leaves the activity untouched.
        if (status != 0) {
            new StringBuilder("get photo info error:").append(status);
            return;
        }
        if (photo == null || this.activity.appModel == null) {
            return;
        }
        this.activity.photo = photo;
        if (this.activity.commentsFragment != null) {
            this.activity.commentsFragment.setPhoto(this.activity.photo);
        }
        CommentsActivity.refreshFavesTitle(this.activity);
        CommentsActivity.refreshCommentsTitle(this.activity);
    }
}
