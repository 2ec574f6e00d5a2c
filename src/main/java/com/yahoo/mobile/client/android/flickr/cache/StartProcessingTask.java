/*
 * Starts a share-post queue processing pass on the handler thread this task is posted to.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class StartProcessingTask implements Runnable {
    private SharePostQueue queue;

    StartProcessingTask(SharePostQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        queue.processQueue();
    }
}
