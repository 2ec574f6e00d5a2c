package com.yahoo.mobile.client.android.flickr.cache;

import com.crashlytics.android.proto.bt;

import java.util.List;

/**
 * Gives one listener a snapshot of all pending entries; the loop reads each post but does nothing
 * with it.
 */
final class NotifyAllTask implements Runnable {
    private List pending;
    private bt listener;

    NotifyAllTask(FetchPendingTask task, List pending, bt listener) {
        this.pending = pending;
        this.listener = listener;
    }

    @Override
    public final void run() {
        for (PendingSharePostEntry entry : (List<PendingSharePostEntry>) pending) {
            SharePost item = entry.getPost();
        }
    }
}
