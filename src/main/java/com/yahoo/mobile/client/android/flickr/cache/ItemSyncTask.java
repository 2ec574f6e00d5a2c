/*
 * Posted by the ItemSyncManager constructor; its first processQueue call, made while IDLE, starts
 * loading persisted photos instead of sending.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ItemSyncTask implements Runnable {
    private ItemSyncManager manager;

    ItemSyncTask(final ItemSyncManager itemSyncManager) {
        this.manager = itemSyncManager;
    }

    @Override
    public final void run() {
        this.manager.processQueue();
    }
}
