/*
 * A runnable bound to one upload result and one listener; when it runs, it reaches the entry
 * through ShareUploadResultTask's callback and reads its post.
 */
package com.yahoo.mobile.client.android.flickr.cache;


final class NotifyUploadFailedTask implements Runnable {
    private ShareUploadResultTask task;
    private SharePostListener listener;

    NotifyUploadFailedTask(ShareUploadResultTask task, SharePostListener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public final void run() {
        task.callback.entry.getPost();
    }
}
