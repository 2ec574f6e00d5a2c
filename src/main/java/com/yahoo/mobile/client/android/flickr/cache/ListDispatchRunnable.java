/*
 * Posted by PendingLoadRunnable once per listener with a snapshot of the pending contact list. run
 * reports each entry's operation to that listener through onContactUpdate, in list order, starting
 * at the head.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class ListDispatchRunnable implements Runnable {
    private List pending;
    private ContactListener listener;

    ListDispatchRunnable(PendingLoadRunnable pendingLoadRunnable, List list, ContactListener contactListener) {
        this.pending = list;
        this.listener = contactListener;
    }

    @Override
    public final void run() {
        for (PendingContactEntry entry : (List<PendingContactEntry>) this.pending) {
            this.listener.onContactUpdate(entry.contact);
        }
    }
}
