/*
 * Triggers a preference-queue processing pass when the handler runs this task.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ShareRefreshTask implements Runnable {
    private PreferenceUpdateQueue queue;

    ShareRefreshTask(PreferenceUpdateQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        queue.processQueue();
    }
}
