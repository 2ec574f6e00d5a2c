/*
 * Persists one pending share post: once the database is ready, it inserts the entry into the
 * share-post table, and a null database stores nothing.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class AddedItemCallback implements DatabaseCallback {
    private PendingSharePostEntry entry;

    AddedItemCallback(SharePostQueue queue, PendingSharePostEntry entry) {
        this.entry = entry;
    }

    @Override
    public final void onReady(PendingDatabase pendingDatabase) {
        if (pendingDatabase != null) {
            pendingDatabase.sharePosts.insert(entry);
        }
    }
}
