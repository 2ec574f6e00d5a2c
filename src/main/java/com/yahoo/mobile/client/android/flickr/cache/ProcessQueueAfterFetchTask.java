/*
 * Posted by FetchPendingTask after stored posts are merged and the state is set to ready, so
 * processing sees the loaded list.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ProcessQueueAfterFetchTask implements Runnable {
    private FetchPendingTask task;

    ProcessQueueAfterFetchTask(FetchPendingTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.callback.queue.processQueue();
    }
}
