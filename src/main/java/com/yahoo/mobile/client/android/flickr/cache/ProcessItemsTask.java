/*
 * Posted by enqueueItem so the new photo reaches processQueue later on the handler, rather than
 * inside the enqueue call.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ProcessItemsTask implements Runnable {
    private ItemSyncManager manager;

    ProcessItemsTask(final ItemSyncManager itemSyncManager) {
        this.manager = itemSyncManager;
    }

    @Override
    public final void run() {
        this.manager.processQueue();
    }
}
