/*
 * Reads every persisted pending photo from the shareAlbumPosts store and posts the result to the
 * manager's handler as a LoadedItemsTask, which merges it into the queue.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class FetchItemsCallback  implements DatabaseCallback {
    /**
     * Package-visible so LoadedItemsTask and ProcessAfterItemsTask can reach the manager through
     * this callback.
     */
    final ItemSyncManager manager;

    FetchItemsCallback(final ItemSyncManager itemSyncManager) {
        this.manager = itemSyncManager;
    }

    @Override
    public final void onReady(final PendingDatabase pendingDatabase) {
        final List photoLocations;
        if (pendingDatabase == null) {
            // A null list tells LoadedItemsTask there is nothing to merge, but it still marks the
            // queue READY.
            photoLocations = null;
        } else {
            photoLocations = pendingDatabase.shareAlbumPosts.getAll();
        }
        this.manager.handler.post(new LoadedItemsTask(this, photoLocations));
    }
}
