package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This listener is notified when a database connection is ready and then
 * proceeds to add the indicated entry to the database.
 */
final class JoinCacheListener implements DatabaseCallback {
    /**
     * Holds the entry until a connection is ready; the manager is not kept.
     */
    private PendingGroupEntry entry;
    /**
     * Sole constructor.
     *
     * @param manager the manager
     * @param entry the entry to cache
     */
    JoinCacheListener(GroupManager manager, PendingGroupEntry entry) {
        this.entry = entry;
    }
    
    /**
     * Inserts the entry into the database.
     */
    @Override
    public final void onReady(PendingDatabase db) {
        // Without a connection the entry stays in memory only and is lost on restart.
        if (db != null) {
            db.groups.insert(this.entry);
        }
    }
}
