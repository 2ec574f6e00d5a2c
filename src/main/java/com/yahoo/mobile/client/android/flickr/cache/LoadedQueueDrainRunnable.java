/*
 * Posted once the queue's stored entries have loaded, this runnable reaches the manager through
 * its QueueLoadRunnable parent and calls drainQueue.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This runnable re-plays the queue to see if anything can be done with
 * it (since all queue entries will have just been loaded in).
 */
final class LoadedQueueDrainRunnable implements Runnable {
    private QueueLoadRunnable parent;
    
    /**
     * Sole constructor.
     *
     * @param parent only value
     */
    LoadedQueueDrainRunnable(QueueLoadRunnable parent) {
        // The runnable keeps the parent rather than the manager and walks parent.parent.manager
        // only when it runs.
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        // The first drain that can actually start work after loading.
        this.parent.parent.manager.drainQueue();
    }
}
