/*
 * Runs after an operation completes. It reaches the manager through its OpCompletionCallback
 * parent and drains the queue again, so the next waiting operation can start.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This runnable picks another op off the queue to work on.
 */
final class OpCompletionDrainRunnable implements Runnable {
    private OpCompletionCallback parent;
    
    /**
     * Sole constructor.
     *
     * @param parent only value
     */
    OpCompletionDrainRunnable(OpCompletionCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        // Triggered after every completion, success or failure.
        this.parent.manager.drainQueue();
    }
}
