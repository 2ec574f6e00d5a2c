package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This listener is notified when a database connection is ready and then
 * proceeds to add the indicated entry to the database.
 */
final class CachePutListener implements DatabaseCallback {
    /**
     * Holds the entry until a database connection is handed over; the owning manager is not kept.
     */
    private PendingMembershipEntry photo;
    /**
     * Sole constructor.
     *
     * @param parent the owning manager
     * @param photo the entry to store
     */
    CachePutListener(GroupMembershipManager parent, PendingMembershipEntry photo) {
        this.photo = photo;
    }
    
    /**
     * Inserts the entry into the database.
     */
    @Override
    public final void onReady(PendingDatabase db) {
        // A null connection means the database is unavailable, and the insert is skipped silently.
        if (db != null) {
            db.groupMemberships.insert(this.photo);
        }
    }
}
