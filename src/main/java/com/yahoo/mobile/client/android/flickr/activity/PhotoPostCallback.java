/*
 * Completion listener for the group-pool post: it either shows the posting error or logs the add
 * with the number of photo ids, and in both cases finishes UploadDialogFragmentActivity.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.ErrorListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrErrorInfo;

import java.util.List;

/**
 * The photos were posted to the group pool: a failure, or any photo the group refused, shows the
 * posting error; the screen closes either way.
 */
final class PhotoPostCallback implements ErrorListener {

    private final UploadDialogFragmentActivity activity;
    private final List<String> photoIds;

    PhotoPostCallback(UploadDialogFragmentActivity activity, List<String> photoIds) {
        this.activity = activity;
        this.photoIds = photoIds;
    }

    @Override
    public void onError(FlickrErrorInfo[] errors, int status) {
        // Failure is a non-zero status or a non-empty errors array; a null or empty array with
        // status 0 counts as success, e.g. status 0 with two ids logs a count of 2.
        if (status != 0 || (errors != null && errors.length > 0)) {
            UploadDialogFragmentActivity.showGroupPostingError(activity);
        } else {
            AnalyticsTracker.logAddToGroup(TelemetryScreen.SHARE, photoIds.size());
        }
        activity.finish();
    }
}
