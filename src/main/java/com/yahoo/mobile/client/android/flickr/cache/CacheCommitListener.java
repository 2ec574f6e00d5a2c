package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This listener is notified when a database connection is ready and then
 * proceeds to remove the indicated entry from the database.
 */
final class CacheCommitListener implements DatabaseCallback {
    /**
     * Removes the cancelled entry from the database.
     */
    private UploadResultRunnable parent;
    /**
     * Sole constructor.
     *
     * @param parent
     */
    CacheCommitListener(UploadResultRunnable parent) {
        this.parent = parent;
    }
    
    /**
     * Removes the entry from the database.
     */
    @Override
    public final void onReady(PendingDatabase db) {
        // A null connection leaves the row, which would reload on the next start.
        if (db != null) {
            db.groups.delete(this.parent.parent.entry);
        }
    }
}
