/*
 * Runs the preference queue's processQueue on the handler thread this task is posted to.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ShareProcessTask implements Runnable {
    private PreferenceUpdateQueue queue;

    ShareProcessTask(PreferenceUpdateQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        queue.processQueue();
    }
}
