package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

/**
 * Receives results for the execution of a group photo
 * change.
 */
final class OpCompletionCallback implements ResultCallback {
    /**
     * The manager fields are read and reset directly on completion.
     */
    final GroupManager manager;
    final PendingGroupEntry entry;
    
    /**
     * Sole constructor.
     *
     * @param manager
     * @param entry
     */
    OpCompletionCallback(GroupManager manager, PendingGroupEntry entry) {
        this.manager = manager;
        this.entry = entry;
    }
    
    /**
     * Invoked upon completion of the group photo operation.
     *
     * @param result the result object
     * @param cursor the result cursor
     * @param date the result date
     * @param code the status code
     */
    @Override
    public final void onResult(Object result, FlickrCursor cursor, Date date, int code) {
        // Cleared first so the drain posted below can start the next operation.
        this.manager.pendingCallback = null;
        this.manager.pendingOp = null;
        
        // Assumes the head is still this entry; the queue must not have been reordered while it
        // ran.
        this.manager.queue.remove(0);
        if (this.manager.database != null) {
            this.manager.database.runOnDatabase(new OpCacheListener(this));
        }
        
        GroupOp op = this.entry.getGroup();
        
        // Only a zero code invalidates the cache; a failed operation is still dropped from the
        // queue, not retried.
        if (code == 0) {
            // drop cached data of the affected group
            this.manager.groupPhotosLoader.invalidate(this.entry.getGroup().getPhotoId());
        }
        
        for (GroupOpCallback listener : this.manager.listeners) {
            this.manager.handler.post(new NotifyOpResultRunnable(this, listener, op, code));
        }
        // Posted after the listener notifications, so listeners hear the result before the next
        // operation starts.
        this.manager.handler.post(new OpCompletionDrainRunnable(this));
    }
}
