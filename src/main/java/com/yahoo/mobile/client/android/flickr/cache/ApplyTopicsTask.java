/*
 * Runs on the handler after stored topic changes are read: merges them into the SyncQueue, marks
 * the queue loaded, starts draining and gives each listener a snapshot of the queue.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class ApplyTopicsTask implements Runnable
{
    final LoadTopicsCallback callback;
    private List<PendingUploadEntry> topics;

    ApplyTopicsTask(LoadTopicsCallback callback, List<PendingUploadEntry> topics)
    {
        this.callback = callback;
        this.topics = topics;
    }

    @Override
    public final void run()
    {
        if(topics != null) {
            // Stored entries go in front of any entries enqueued while loading, so older changes
            // are sent first. topics is null when there is no database.
            callback.owner.queue.addAll(0, topics);
        }

        callback.owner.state = QueueState.LOADED;
        callback.owner.handler.post(new CompleteDrainTask(this));
        // A copy, so later queue changes don't alter what listeners are given.
        final List<PendingUploadEntry> queue = (List)callback.owner.queue.clone();

        for(SyncListener listener : callback.owner.listeners) {
            callback.owner.handler.post(new NotifyTopicsTask(this, queue, listener));
        }
    }
}
