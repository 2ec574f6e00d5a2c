/*
 * Runs on the handler with the photos read from storage; it merges them into the queue, marks the
 * queue READY, then schedules the first send and a dispatch of the queue to each listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class LoadedItemsTask implements Runnable {
    final FetchItemsCallback callback;
    private List items;

    LoadedItemsTask(final FetchItemsCallback fetchItemsCallback,
                    final List list) {
        this.callback = fetchItemsCallback;
        this.items = list;
    }

    @Override
    public final void run() {
        // persisted entries go before anything enqueued while loading
        if (this.items != null) {
            // For example, [C] enqueued while fetching, plus stored [A, B], gives [A, B, C].
            callback.manager.queue.addAll(0, this.items);
        }
        // READY must be set before ProcessAfterItemsTask runs, or processQueue would find
        // FETCHING, call ensureLoaded, which does nothing in that state, and send nothing.
        callback.manager.state = ItemSyncState.READY;
        this.callback.manager.handler.post(new ProcessAfterItemsTask(this));
        // A shallow clone, so listeners get the queue as it is now, unaffected by later adds and
        // removes.
        final List snapshot = (List) callback.manager.queue.clone();
        for (final ItemSyncListener listener : callback.manager.listeners) {
            callback.manager.handler.post(new DispatchItemTask(this, snapshot, listener));
        }
    }
}
