/*
 * Runs one FavoriteQueue.processQueue pass, reaching the manager through the LoadedListRunnable's
 * callback; LoadedListRunnable posts it after loading.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class QueueStepRunnable implements Runnable {
    private LoadedListRunnable task;

    QueueStepRunnable(LoadedListRunnable task) {

        this.task = task;
    }

    @Override
    public final void run() {
        FavoriteQueue.processQueue(task.callback.manager);
    }
}
