/*
 * Reads every persisted pending profile change from the setProfile store and posts it to the
 * manager's handler as a LoadedListTask, which merges it into the queue.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class FetchListCallback implements DatabaseCallback {
    /**
     * Read by LoadedListTask and ProcessAfterLoadTask to reach the manager.
     */
    final ProfileSyncManager manager;

    FetchListCallback(final ProfileSyncManager profileSyncManager) {
        this.manager = profileSyncManager;
    }

    @Override
    public final void onReady(final PendingDatabase pendingDatabase) {
        final List photoFaves;
        if (pendingDatabase == null) {
            // Null means no database, so LoadedListTask only switches the state to READY.
            photoFaves = null;
        } else {
            photoFaves = pendingDatabase.setProfile.getAll();
        }
        this.manager.handler.post(new LoadedListTask(this, photoFaves));
    }
}
