package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Posted from the constructor so the first pass runs on the handler thread.
 */
final class ShareStartTask implements Runnable {
    private PreferenceUpdateQueue queue;

    ShareStartTask(PreferenceUpdateQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        queue.processQueue();
    }
}
