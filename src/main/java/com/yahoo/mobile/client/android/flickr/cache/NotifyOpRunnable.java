package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This Runnable is posted for each listener after an
 * op has been enqueued.
 */
final class NotifyOpRunnable implements Runnable {
    private GroupOpCallback listener;
    private GroupOp op;
    
    /**
     * Sole constructor.
     *
     * @param manager
     * @param listener
     * @param op
     */
    NotifyOpRunnable(GroupManager manager, GroupOpCallback listener, GroupOp op) {
        this.listener = listener;
        this.op = op;
    }
    
    @Override
    public final void run() {
        // listeners are not notified on enqueue
    }
    
}
