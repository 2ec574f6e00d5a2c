package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This runnable picks another op off the queue to work on.
 */
final class DrainQueueRunnable4 implements Runnable {
    private OpCompletionCallback parent;
    
    /**
     * Sole constructor.
     *
     * @param parent only value
     */
    DrainQueueRunnable4(OpCompletionCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        // Triggered after every completion, success or failure.
        this.parent.manager.drainQueue();
    }
}
