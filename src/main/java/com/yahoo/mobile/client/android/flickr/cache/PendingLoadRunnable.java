/*
 * Finishes ContactManager's one-time load of stored contact entries on the handler. Stored entries
 * go in front of any queued since the load began, and the status becomes THIRD so that sending may
 * start. A finish runnable is posted to send the head, and each listener then gets a snapshot of
 * the whole queue.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class PendingLoadRunnable implements Runnable {
    final PendingLoadCallback owner;
    private List pending;

    PendingLoadRunnable(PendingLoadCallback pendingLoadCallback, List list) {
        this.owner = pendingLoadCallback;
        this.pending = list;
    }

    @Override
    public final void run() {
        if (this.pending != null) {
            // Inserting at index 0 keeps the stored entries ahead of operations enqueued while the
            // load was running.
            this.owner.owner.pending.addAll(0, this.pending);
        }
        this.owner.owner.syncStatus = PendingKind.THIRD;
        this.owner.owner.handler.post(new PendingLoadFinishRunnable(this));
        // Listeners get a shallow clone, so later queue changes do not alter the list they were
        // given.
        List list = (List) this.owner.owner.pending.clone();
        for (ContactListener listener : this.owner.owner.listeners) {
            this.owner.owner.handler.post(new ListDispatchRunnable(this, list, listener));
        }
    }
}
