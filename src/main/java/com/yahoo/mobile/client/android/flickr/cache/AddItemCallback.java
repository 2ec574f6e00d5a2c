/*
 * Persists one newly enqueued pending photo into the shareAlbumPosts store once the database
 * executor hands over the database.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class AddItemCallback  implements DatabaseCallback {
    private PendingPhoto pending;

    AddItemCallback(final ItemSyncManager itemSyncManager,
                    final PendingPhoto pendingEntry) {
        this.pending = pendingEntry;
    }

    @Override
    public final void onReady(final PendingDatabase pendingDatabase) {
        // With a null database nothing is stored, and the entry exists only in the in-memory
        // queue.
        if (pendingDatabase != null) {
            pendingDatabase.shareAlbumPosts.insert(this.pending);
        }
    }
}
