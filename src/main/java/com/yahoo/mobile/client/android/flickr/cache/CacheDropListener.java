package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This listener is notified when a database connection is ready and then
 * proceeds to remove the indicated entry from the database.
 */
final class CacheDropListener implements DatabaseCallback {
    /**
     * Holds the entry until a connection is ready; the owner is not kept.
     */
    private PendingMembershipEntry photo;
    /**
     * Sole constructor.
     *
     * @param parent the owning manager
     * @param photo the entry to remove
     */
    CacheDropListener(GroupMembershipManager parent,PendingMembershipEntry photo) {
        this.photo = photo;
    }
    
    /**
     * Removes the entry from the database.
     */
    @Override
    public final void onReady(PendingDatabase db) {
        // A null connection means the delete is skipped silently.
        if (db != null) {
            db.groupMemberships.delete(this.photo);
        }
    }
}
