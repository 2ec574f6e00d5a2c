package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This Runnable executes progress callbacks on behalf of listeners.
 */
final class NotifyProgressRunnable implements Runnable {
    /**
     * Values are captured so the report can be posted to the handler and run later.
     */
    private GroupOpListener listener;
    private PendingMembershipEntry photo;
    private int progress;

    /**
     * Sole constructor.
     *
     * @param parent the parent object
     * @param callback the listener to notify
     * @param photo the pending entry
     * @param progress the progress value
     */
    NotifyProgressRunnable(GroupMembershipManager parent, GroupOpListener callback, PendingMembershipEntry photo, int progress) {
        this.listener = callback;
        this.photo = photo;
        this.progress = progress;
    }
    
    /**
     * Reports the progress to the listener.
     */
    @Override
    public final void run() {
        // Listeners receive the membership request rather than the pending entry wrapping it.
        this.listener.onProgress(this.photo.membership, this.progress);
    }
}
