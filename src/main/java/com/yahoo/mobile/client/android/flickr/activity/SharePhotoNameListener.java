package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.StringCallback;

final class SharePhotoNameListener implements StringCallback {
    private ShareActivity activity;

    SharePhotoNameListener(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    // StringCallback
    @Override
    public final void deliver(String publicLink) {
        // A late link is dropped. Otherwise it becomes the public URL and the pending share is
        // retried.
        if (!activity.isFinishing()) {
            activity.publicShareUrl = publicLink;
            activity.performPendingShare();
        }
    }
}
