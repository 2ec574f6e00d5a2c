package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Runs the next queue step after a request finishes.
 */
final class PostQueueDrainRunnable implements Runnable {

    private FavoriteQueue manager;

    PostQueueDrainRunnable(FavoriteQueue manager) {

        this.manager = manager;
    }

    @Override
    public final void run() {
        FavoriteQueue.processQueue(manager);
    }
}
