package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Processes the queue after a new event is enqueued.
 */
final class QueueNotifyRunnable implements Runnable {

    private PostQueueManager manager;

    QueueNotifyRunnable(PostQueueManager manager) {

        this.manager = manager;
    }

    @Override
    public final void run() {
        PostQueueManager.processQueue(manager);
    }
}
