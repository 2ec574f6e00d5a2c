package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This task asks the membership manager to send the next queued request.
 */
final class ReloadTask implements Runnable {
    /**
     * Queue processing is delegated back to the owner, so this task carries no state of its own.
     */
    private GroupMembershipManager owner;
    
    /**
     * Sole constructor.
     *
     * @param parent the parent object
     */
    ReloadTask(GroupMembershipManager parent) {
        this.owner = parent;
    }
    
    @Override
    public final void run() {
        GroupMembershipManager.processNext(this.owner);
    }
}
