/*
 * Posted by FetchShareTask after stored preferences are merged and the state is set, so
 * preference-queue processing starts from the loaded list.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ShareAfterFetchTask implements Runnable {
    private FetchShareTask task;

    ShareAfterFetchTask(FetchShareTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.callback.queue.processQueue();
    }
}
