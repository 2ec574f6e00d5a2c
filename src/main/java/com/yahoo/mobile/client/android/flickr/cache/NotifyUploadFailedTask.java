package com.yahoo.mobile.client.android.flickr.cache;


/**
 * Would tell one listener that an upload failed; run only reads the post.
 */
final class NotifyUploadFailedTask implements Runnable {
    private UploadResultTask2 task;
    private SharePostListener listener;

    NotifyUploadFailedTask(UploadResultTask2 task, SharePostListener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public final void run() {
        task.callback.entry.getPost();
    }
}
