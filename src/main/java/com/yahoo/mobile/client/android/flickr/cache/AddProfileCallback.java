/*
 * Persists one newly enqueued pending profile change into the setProfile store once the database
 * executor delivers the database.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class AddProfileCallback implements DatabaseCallback {
    private PendingSetProfile pending;

    AddProfileCallback(final ProfileSyncManager profileSyncManager,
                       final PendingSetProfile pendingSetProfile) {
        this.pending = pendingSetProfile;
    }

    @Override
    public final void onReady(final PendingDatabase pendingDatabase) {
        // With no database the insert is skipped, and the change exists only in the manager's
        // memory queue.
        if (pendingDatabase != null) {
            pendingDatabase.setProfile.insert(this.pending);
        }
    }
}
