/*
 * Runnable that, when run, reaches the manager through its parent's parent and calls drainQueue on
 * it; it holds no other reference.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This runnable picks another op off the queue to work on.
 */
final class UploadResultDrainRunnable implements Runnable {
    private UploadResultRunnable parent;
    
    /**
     * Sole constructor.
     *
     * @param parent only value
     */
    UploadResultDrainRunnable(UploadResultRunnable parent) {
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        // Runs after an upload result, cancelled or completed.
        this.parent.parent.manager.drainQueue();
    }
}
