/*
 * Runnable whose run performs one FavoriteQueue.processQueue call on the manager it was built
 * with.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class QueueInitRunnable implements Runnable {

    private FavoriteQueue manager;

    QueueInitRunnable(FavoriteQueue manager) {

        this.manager = manager;
    }

    @Override
    public final void run() {
        FavoriteQueue.processQueue(manager);
    }
}
