/*
 * Puts tag actions loaded from the database ahead of those already queued, marks the queue
 * STATE_DONE, schedules the next action and gives each observer a copy of the queue.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class TagListMergeTask implements Runnable {
    final TagListFetchListener listener;
    private List tags;
    TagListMergeTask(TagListFetchListener listener, List tags) {
        this.listener = listener;
        this.tags = tags;
    }

    public final void run() {
        if (tags != null) {
            // Inserting at index 0 keeps the loaded order and places loaded actions before any
            // queued while loading.
            listener.manager.pendingOps.addAll(0, tags);
        }
        listener.manager.state = TaskState.STATE_DONE;
        listener.manager.handler.post(new TagListRefreshTask(this));

        // One copy, taken after the merge, is shared by all observers.
        List pendingTags = (List) listener.manager.pendingOps.clone();
        for (TagQueueObserver observer : listener.manager.observers) {
            listener.manager.handler.post(new TagCallbackNotifyTask(this, pendingTags, observer));
        }
    }
}
