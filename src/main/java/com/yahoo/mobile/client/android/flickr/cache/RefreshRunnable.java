package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This task re-triggers the queue processor once the queue
 * has been loaded from the database.
 */
final class RefreshRunnable implements Runnable {
    /**
     * Runs after the load so requests queued before loading finished get processed.
     */
    private GroupLoadRunnable parent;
    
    /**
     * Sole constructor.
     *
     * @param parent
     */
    RefreshRunnable(GroupLoadRunnable parent) {
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        this.parent.parent.owner.processQueue();
    }
    
}
