/*
 * Ends the owner fetch of the detail screen: a failed or empty result is ignored, and a success
 * refreshes the info views on the UI thread.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/** The owner's information came: the detail screen shows it. */
class MemberFetchCallback implements APITaskListener {
    private final FlickrPhotoDetailActivity2 activity;

    MemberFetchCallback(FlickrPhotoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        if (task.getResult() == null || !task.getResult().isSuccessful()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The screen may have dropped its photo while the fetch ran; without one there is
                // nothing to refresh.
                if (activity.photoInfo != null && activity.photoInfo.commonData != null) {
                    activity.updateInfoViews();
                }
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
    }
}
