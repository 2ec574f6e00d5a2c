/*
 * Completes one photo upload: it frees the manager's single in-flight slot, drops the finished
 * head entry from memory and storage, tells each listener through the handler, then schedules the
 * next send.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class ItemRequestCallback implements ResultCallback {
    final ItemSyncManager manager;
    final PendingPhoto pending;

    ItemRequestCallback(final ItemSyncManager itemSyncManager,
                        final PendingPhoto pendingEntry) {
        this.manager = itemSyncManager;
        this.pending = pendingEntry;
    }

    @Override
    public final void onResult(final Object o,
                               final FlickrCursor flickrCursor,
                               final Date date,
                               final int n) {
        // Both in-flight fields must be cleared before ProcessSyncTask runs, because processQueue
        // only sends while pendingRequest is null.
        this.manager.pendingRequest = null;
        this.manager.pendingTask = null;
        // The finished entry is the head, because processQueue only ever sends queue.get(0); an
        // empty queue here would throw IndexOutOfBoundsException.
        this.manager.queue.remove(0);
        if (this.manager.database != null) {
            this.manager.database.runOnDatabase(new RemoveItemCallback(this));
        }
        final AlbumPost item = this.pending.getItem();
        for (final ItemSyncListener listener : this.manager.listeners) {
            this.manager.handler.post(new NotifyItemDoneTask(this, listener, item, n));
        }
        this.manager.handler.post(new ProcessSyncTask(this));
    }
}
