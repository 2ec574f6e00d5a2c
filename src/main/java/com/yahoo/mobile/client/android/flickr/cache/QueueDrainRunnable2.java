package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Runs the next queue step after a request finishes.
 */
final class QueueDrainRunnable2 implements Runnable {

    private PostQueueManager manager;

    QueueDrainRunnable2(PostQueueManager manager) {

        this.manager = manager;
    }

    @Override
    public final void run() {
        PostQueueManager.processQueue(manager);
    }
}
