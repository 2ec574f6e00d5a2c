package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class DispatchItemTask  implements Runnable {
    private List items;
    private com.crashlytics.android.c.bt listener;

    DispatchItemTask(final LoadedItemsTask loadedItemsTask,
                     final List list,
                     final com.crashlytics.android.c.bt itemListener) {
        this.items = list;
        this.listener = itemListener;
    }

    @Override
    public final void run() {
        // Entries are read but nothing is passed to the listener.
        for (final PendingEntry pendingEntry : (List<PendingEntry>) this.items) {
            pendingEntry.getItem();
        }
    }
}
