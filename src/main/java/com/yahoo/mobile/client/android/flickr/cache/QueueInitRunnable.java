package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Starts queue processing once the manager is built.
 */
final class QueueInitRunnable implements Runnable {

    private PostQueueManager manager;

    QueueInitRunnable(PostQueueManager manager) {

        this.manager = manager;
    }

    @Override
    public final void run() {
        PostQueueManager.processQueue(manager);
    }
}
