package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

/**
 * This callback loads all pending membership entries from the database
 * and hands them to the manager's handler.
 */
final class GroupLoadListener implements DatabaseCallback {
    final GroupMembershipManager owner;
    
    /**
     * Sole constructor.
     *
     * @param parent the owning manager
     */
    GroupLoadListener(GroupMembershipManager parent) {
        this.owner = parent;
    }
    
    /**
     * Reads the pending entries from the local database.
     */
    @Override
    public final void onReady(PendingDatabase db) {
        // A null connection yields a null list, which the runnable treats as nothing to load.
        List<PendingMembershipEntry> results = db != null ? (List<PendingMembershipEntry>) db.groupMemberships.getAll() : null;
        
        // Results are posted to the handler so the queue is only touched on that thread.
        this.owner.handler.post(new GroupLoadRunnable(this, results));
    }
}
