package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.StringCallback;

final class ShareAlbumNameListener implements StringCallback {
    private ShareActivity activity;

    ShareAlbumNameListener(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    // StringCallback
    @Override
    public final void deliver(String privateLink) {
        // A link arriving after the activity starts finishing is dropped. Otherwise it becomes the
        // private URL and the pending share is retried.
        if (!activity.isFinishing()) {
            activity.privateShareUrl = privateLink;
            activity.performPendingShare();
        }
    }
}
