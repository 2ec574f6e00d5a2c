/*
 * On the preference queue's handler, it prepends the loaded entries to the pending list, sets the
 * state to MODE_THREE, schedules processing and then posts one notification task per listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;


import java.util.List;

final class FetchShareTask implements Runnable {
    final FetchShareCallback callback;
    private List entries;

    FetchShareTask(FetchShareCallback callback, List entries) {
        this.callback = callback;
        this.entries = entries;
    }

    @Override
    public final void run() {
        if (entries != null) {
            // Index 0 keeps stored entries ahead of those queued during the load; a null list
            // skips the merge, but the state still changes.
            callback.queue.pending.addAll(0, entries);
        }
        callback.queue.state = PreferenceUpdateQueueState.MODE_THREE;
        callback.queue.handler.post(new ShareAfterFetchTask(this));

        // Notify
        List entries = (List) callback.queue.pending.clone();
        for (PreferenceUpdateQueueListener altListener : callback.queue.listeners) {
            callback.queue.handler.post(new NotifyShareAllTask(this, entries, altListener));
        }
    }
}
