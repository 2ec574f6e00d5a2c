package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Runs the next queue step after a request finishes.
 */
final class PostQueueDrainRunnable implements Runnable {

    private PostQueueManager manager;

    PostQueueDrainRunnable(PostQueueManager manager) {

        this.manager = manager;
    }

    @Override
    public final void run() {
        PostQueueManager.processQueue(manager);
    }
}
