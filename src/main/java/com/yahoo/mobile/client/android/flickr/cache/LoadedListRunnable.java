/*
 * Finishes loading on the manager's handler. It puts the stored entries ahead of any queued ones,
 * sets the queue state to THIRD, schedules a processing pass, and posts one runnable per listener
 * to report every pending entry.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class LoadedListRunnable implements Runnable {
    final LoadListCallback callback;
    private List items;

    LoadedListRunnable(LoadListCallback callback, List items) {

        this.callback = callback;
        this.items = items;
    }

    @Override
    public final void run() {
        if (items != null) {
            // Index 0 keeps loaded entries ahead of entries queued while loading.
            callback.manager.pendingItems.addAll(0, items);
        }

        callback.manager.state = FavoriteQueueState.THIRD;
        callback.manager.handler.post(new QueueStepRunnable(this));

        List<PendingFavoriteEntry> eventsToRemove = (List<PendingFavoriteEntry>) callback
                .manager.pendingItems.clone();

        for (FavoriteListener listener : callback.manager.listeners) {
            callback.manager.handler.post(new RemoveItemsRunnable(this, eventsToRemove, listener));
        }
    }
}
