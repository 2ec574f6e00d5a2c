package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This runnable picks something off the queue and arranges
 * for it to be processed.
 */
final class DrainQueueRunnable implements Runnable {
    private UploadListener listener;
    
    /**
     * Sole constructor.
     *
     * @param listener only value
     */
    DrainQueueRunnable(UploadListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        // only drain if there is something to process
        if (this.listener.manager.queue.size() > 0) {
            this.listener.manager.drainQueue();
        }
    }
}
