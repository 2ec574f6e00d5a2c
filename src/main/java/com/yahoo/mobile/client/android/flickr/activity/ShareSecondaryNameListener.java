/*
 * Stores a delivered link as the activity's private share URL and retries the pending share,
 * unless the activity is already finishing.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.StringCallback;

final class ShareSecondaryNameListener implements StringCallback {
    private ShareActivity activity;

    ShareSecondaryNameListener(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    // StringCallback
    @Override
    public final void deliver(String privateLink) {
        if (!activity.isFinishing()) {
            activity.privateShareUrl = privateLink;
            activity.performPendingShare();
        }
    }
}
