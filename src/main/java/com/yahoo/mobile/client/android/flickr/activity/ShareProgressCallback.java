/*
 * Receives the outcome of sharing to one group and posts it to the activity's UI handler, where a
 * ShareProgressRunnable records it. The fields carry the state that every per-group runnable
 * reads.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.ProgressDialog;

import com.yahoo.mobile.client.android.flickr.cache.ErrorListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrErrorInfo;

/**
 * Progress callback
 */
final class ShareProgressCallback implements ErrorListener {
    final ShareToGroupActivity activity;
    final String groupName;
    final ProgressDialog progressDialog;
    final int total;
    final String[] photoIds;

    ShareProgressCallback(ShareToGroupActivity activity, String group,
            ProgressDialog progressDialog, int total, String[] photoIds) {
        this.activity = activity;
        this.groupName = group;
        this.progressDialog = progressDialog;
        this.total = total;
        this.photoIds = photoIds;
    }

    @Override
    public final void onError(final FlickrErrorInfo[] errs,
            final int panealStatus) {
        // The status becomes the group's recorded result; the error array is not passed on.
        activity.uiHandler
                .post(new ShareProgressRunnable(this, panealStatus));
    }
}
