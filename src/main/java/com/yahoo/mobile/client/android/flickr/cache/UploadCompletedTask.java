/*
 * Resumes share-post processing after an upload, but only while the pending list is non-empty;
 * with no entries it skips the call.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class UploadCompletedTask implements Runnable {
    private ShareUploadListener listener;

    UploadCompletedTask(ShareUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.queue.pending.size() > 0) {
            listener.queue.processQueue();
        }
    }
}
