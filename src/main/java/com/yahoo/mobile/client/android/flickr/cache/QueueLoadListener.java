package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

/**
 * This callback loads all pending group operations from the database
 * and hands them to the manager's handler.
 */
final class QueueLoadListener implements DatabaseCallback {
    final GroupManager manager;
    
    /**
     * Sole constructor.
     *
     * @param manager
     */
    QueueLoadListener(GroupManager manager) {
        this.manager = manager;
    }
    
    /**
     * Reads the pending entries from the local database.
     */
    @Override
    public final void onReady(PendingDatabase db) {
        // A null connection yields a null list, treated as nothing persisted.
        List<PendingGroupEntry> results = db != null ? (List<PendingGroupEntry>) db.groups.getAll() : null;
        
        // Posted so the queue is only modified on the handler thread.
        this.manager.handler.post(new QueueLoadRunnable(this, results));
    }
}
