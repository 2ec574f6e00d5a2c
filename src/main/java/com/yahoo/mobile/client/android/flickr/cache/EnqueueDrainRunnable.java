/*
 * Runnable wrapper that holds one GroupManager and calls its drainQueue when run, so that a drain
 * step can be posted to a handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This runnable picks another op off the queue to work on.
 */
final class EnqueueDrainRunnable implements Runnable {
    private GroupManager manager;
    
    /**
     * Sole constructor.
     *
     * @param manager only value
     */
    EnqueueDrainRunnable(GroupManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void run() {
        // Called on the handler thread after an enqueue.
        this.manager.drainQueue();
    }
}
