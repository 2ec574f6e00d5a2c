/*
 * Runs on the share-post queue's handler after stored posts load: it prepends them to the pending
 * list, marks the queue ready, schedules a processing pass and posts one notification task per
 * listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;


import java.util.List;

final class FetchPendingTask implements Runnable {
    private List pendingEntries;
    final FetchPendingCallback callback;

    FetchPendingTask(FetchPendingCallback callback, List pendingEntries) {
        this.callback = callback;
        this.pendingEntries = pendingEntries;
    }

    @Override
    public final void run() {
        if (pendingEntries != null) {
            // Index 0 puts stored entries ahead of any that were added while the load ran; a null
            // list skips the merge, but the state still changes.
            callback.queue.pending.addAll(0, pendingEntries);
        }
        callback.queue.state = SharePostQueueState.STATE_READY;
        callback.queue.handler.post(new ProcessQueueAfterFetchTask(this));

        // Notify
        List<PendingSharePostEntry> snapshot = (List<PendingSharePostEntry>) callback.queue.pending.clone();
        for (SharePostListener listener : callback.queue.listeners) {
            callback.queue.handler.post(new NotifyAllTask(this, snapshot, listener));
        }
    }
}
