/*
 * Posted by PendingLoadRunnable after the status becomes THIRD; calling startPendingLoad then
 * sends the head of the merged queue.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PendingLoadFinishRunnable implements Runnable {
    private PendingLoadRunnable owner;

    PendingLoadFinishRunnable(PendingLoadRunnable pendingLoadRunnable) {
        this.owner = pendingLoadRunnable;
    }

    @Override
    public final void run() {
        ContactManager.startPendingLoad(this.owner.owner.owner);
    }
}
