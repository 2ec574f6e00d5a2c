/*
 * Database callback run after a share finishes: it deletes that share's entry from the sharePosts
 * store, using the ShareCompletedCallback it was built with.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Deletes the finished entry from the database; when it is null, only the in-memory removal
 * applies.
 */
final class RemoveSharedPostCallback implements DatabaseCallback {
    private ShareCompletedCallback callback;

    RemoveSharedPostCallback(ShareCompletedCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReady(PendingDatabase database) {
        if (database != null) {
            database.sharePosts.delete(callback.entry);
        }
    }
}
