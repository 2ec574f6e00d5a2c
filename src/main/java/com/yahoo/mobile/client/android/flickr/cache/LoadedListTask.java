/*
 * Runs on the handler with the profile changes read from storage; it merges them ahead of the
 * queue, marks the queue READY, then schedules the first send and a notification to each listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class LoadedListTask
        implements Runnable {
    final FetchListCallback callback;
    private List list;

    LoadedListTask(final FetchListCallback fetchListCallback,
                   final List list) {
        this.callback = fetchListCallback;
        this.list = list;
    }

    @Override
    public final void run() {
        // persisted entries go before anything enqueued while loading
        if (this.list != null) {
            callback.manager.queue.addAll(0, this.list);
        }
        // Set before ProcessAfterLoadTask runs, so its processQueue call gets past the state check
        // and sends the head.
        callback.manager.state = SyncState.READY;
        this.callback.manager.handler.post(new ProcessAfterLoadTask(this));
        // The copy is taken after the merge, so each listener gets stored and newly enqueued
        // changes in send order.
        final List snapshot = (List) callback.manager.queue.clone();
        for (ProfileListener listener : callback.manager.listeners) {
            callback.manager.handler.post(new NotifyItemsTask(this, snapshot, listener));
        }
    }
}
