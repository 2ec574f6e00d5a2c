/*
 * Reads every stored pending share post once the database is ready and posts the list to the
 * queue's handler, where FetchPendingTask merges it.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class FetchPendingCallback implements DatabaseCallback {
    final SharePostQueue queue;

    FetchPendingCallback(SharePostQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void onReady(PendingDatabase pendingDatabase) {
        // A null database gives a null list, which still reaches the task.
        List results = pendingDatabase == null ? null : pendingDatabase.sharePosts.getAll();
        queue.handler.post(new FetchPendingTask(this, results));
    }
}
