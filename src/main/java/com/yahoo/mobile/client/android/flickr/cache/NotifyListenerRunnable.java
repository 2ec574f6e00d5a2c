package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This runnable executes callbacks on behalf of listeners
 * after an activity (typically a group membership join or
 * leave) has completed.
 */
final class NotifyListenerRunnable implements Runnable {
    /**
     * The listener and request are captured at construction so the callback can run later on the
     * handler thread.
     */
    private GroupOpListener listener;
    private GroupMembershipRequest photo;

    /**
     * Sole constructor.
     *
     * @param parent the parent object
     * @param callback the listener to notify
     * @param photo the group operation that completed
     */
    NotifyListenerRunnable(GroupMembershipManager parent, GroupOpListener callback, GroupMembershipRequest photo) {
        this.listener = callback;
        this.photo = photo;
    }
    
    /**
     * Invokes the client listener's completion callback with the
     * request that completed.
     */
    @Override
    public final void run() {
        // The listener must be non-null; no check is made before the call.
        this.listener.onComplete(this.photo);
    }
}
