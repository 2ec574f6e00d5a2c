/*
 * Restarts share-post queue processing on the handler, reaching the queue through the upload
 * result task's callback.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ProcessQueueAfterUploadTask implements Runnable {
    private ShareUploadResultTask task;

    ProcessQueueAfterUploadTask(ShareUploadResultTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.callback.queue.processQueue();
    }
}
