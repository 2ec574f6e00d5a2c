/*
 * Deletes a finished profile change from the setProfile store once the database is delivered;
 * completeRequest schedules it after dropping the entry from memory.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class RemoveProfileCallback
        implements DatabaseCallback {
    private PendingSetProfile pending;

    RemoveProfileCallback(final ProfileSyncManager profileSyncManager,
                          final PendingSetProfile pendingSetProfile) {
        this.pending = pendingSetProfile;
    }

    @Override
    public final void onReady(final PendingDatabase pendingDatabase) {
        if (pendingDatabase != null) {
            pendingDatabase.setProfile.delete(this.pending);
        }
    }
}
