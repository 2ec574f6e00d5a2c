/*
 * Runnable that calls FavoriteQueue.processQueue on its manager, so the next queue step can be
 * posted to the handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Runs the next queue step after a request finishes.
 */
final class FavoriteQueueDrainRunnable implements Runnable {

    private FavoriteQueue manager;

    FavoriteQueueDrainRunnable(FavoriteQueue manager) {

        this.manager = manager;
    }

    @Override
    public final void run() {
        FavoriteQueue.processQueue(manager);
    }
}
