/*
 * Ends one share request for the share-post queue: it clears the in-flight fields, drops the entry
 * from memory and from storage, schedules a result notice for each listener, then schedules the
 * next processing pass.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class ShareCompletedCallback implements ResultCallback<Void> {
    final PendingSharePostEntry entry;
    final SharePostQueue queue;

    ShareCompletedCallback(SharePostQueue queue, PendingSharePostEntry entry) {
        this.queue = queue;
        this.entry = entry;
    }

    @Override
    public final void onResult(Void result, FlickrCursor cursor, Date date, int errorCode) {
        queue.pendingRequest = null;
        queue.currentShare = null;
        // The entry is removed whatever errorCode is; the code only reaches listeners.
        queue.pending.remove(entry);
        if (queue.database != null) {
            queue.database.runOnDatabase(new RemoveSharedPostCallback(this));
        }

        // Notify
        SharePost post = entry.getPost();
        for (SharePostListener listener : queue.listeners) {
            queue.handler.post(new NotifyShareResultTask(this, listener, post, errorCode));
        }

        // Clean up
        queue.handler.post(new ProcessQueueAfterShareTask(this));
    }

}
