package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This runnable picks something off the queue and arranges
 * for it to be processed.
 */
final class StartRunnable implements Runnable {
    private GroupManager manager;
    
    /**
     * Sole constructor.
     *
     * @param manager only value
     */
    StartRunnable(GroupManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void run() {
        // The first drain usually only starts the database load, because the state is still the
        // first one.
        this.manager.drainQueue();
    }
}
