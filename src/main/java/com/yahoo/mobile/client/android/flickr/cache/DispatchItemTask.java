/*
 * Handler task built once per listener after the persisted photo queue loads; it walks the queue
 * snapshot taken at that moment and calls getItem on each pending entry.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class DispatchItemTask  implements Runnable {
    private List items;
    private ItemSyncListener listener;

    DispatchItemTask(final LoadedItemsTask loadedItemsTask,
                     final List list,
                     final ItemSyncListener itemListener) {
        this.items = list;
        this.listener = itemListener;
    }

    @Override
    public final void run() {
        // The list is raw, so each element is cast to PendingPhoto, and any other element type
        // throws ClassCastException.
        for (final PendingPhoto pendingEntry : (List<PendingPhoto>) this.items) {
            pendingEntry.getItem();
        }
    }
}
