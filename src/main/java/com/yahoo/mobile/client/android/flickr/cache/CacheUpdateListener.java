package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This listener is notified when a database connection is ready and then
 * proceeds to update the indicated entry in the database.
 */
final class CacheUpdateListener implements DatabaseCallback {
    private UploadResultRunnable parent;
    /**
     * Sole constructor.
     *
     * @param parent
     */
    CacheUpdateListener(UploadResultRunnable parent) {
        this.parent = parent;
    }
    
    /**
     * Updates the entry in the database.
     */
    @Override
    public final void onReady(PendingDatabase db) {
        // Persists the new string payload so a restart does not wait on the upload again.
        if (db != null) {
            db.groups.updateGroupPhoto(this.parent.parent.entry);
        }
    }
}
