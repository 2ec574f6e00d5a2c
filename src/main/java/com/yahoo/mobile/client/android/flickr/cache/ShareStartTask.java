package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Posted from the constructor so the first pass runs on the handler thread.
 */
final class ShareStartTask implements Runnable {
    private ShareQueue queue;

    ShareStartTask(ShareQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        queue.processQueue();
    }
}
