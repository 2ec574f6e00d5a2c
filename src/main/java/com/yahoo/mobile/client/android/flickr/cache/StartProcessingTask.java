package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Posted from the constructor so the first pass, and with it the database load, runs on the
 * handler thread.
 */
final class StartProcessingTask implements Runnable {
    private UploadQueue queue;

    StartProcessingTask(UploadQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        queue.processQueue();
    }
}
