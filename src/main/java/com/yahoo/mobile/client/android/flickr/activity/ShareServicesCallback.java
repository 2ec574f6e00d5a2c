/*
 * Stores loaded share services on the activity and rechecks whether the share is ready. Results
 * that arrive once the activity is finishing are ignored.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

final class ShareServicesCallback implements ResultListener<FlickrService[]> {
    private ShareActivity activity;

    ShareServicesCallback(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    // ResultListener
    @Override
    public final void onResult(FlickrService[] result, int error) {
        if (!activity.isFinishing()) {
            activity.services = result;
            ShareActivity.isShareReady(activity);
        }
    }
}
