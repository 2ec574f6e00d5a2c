package com.yahoo.mobile.client.android.flickr.cache;

import com.crashlytics.android.proto.bt;

/**
 * Would tell one listener that an upload failed; run only reads the post.
 */
final class NotifyUploadFailedTask implements Runnable {
    private UploadResultTask2 task;
    private bt listener;

    NotifyUploadFailedTask(UploadResultTask2 task, bt listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public final void run() {
        task.callback.entry.getPost();
    }
}
