package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This listener is notified when a database connection is ready and then
 * proceeds to remove the indicated entry from the database.
 */
final class OpCacheListener implements DatabaseCallback {
    /**
     * Reaches the finished entry through the completion callback.
     */
    private OpCompletionCallback parent;
    /**
     * Sole constructor.
     *
     * @param parent
     */
    OpCacheListener(OpCompletionCallback parent) {
        this.parent = parent;
    }
    
    /**
     * Removes the entry from the database.
     */
    @Override
    public final void onReady(PendingDatabase db) {
        // The in-memory removal already happened; this only syncs the database.
        if (db != null) {
            db.groups.delete(this.parent.entry);
        }
    }
}
