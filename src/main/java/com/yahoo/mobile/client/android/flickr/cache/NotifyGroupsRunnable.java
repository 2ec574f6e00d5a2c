package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

/**
 * This runnable notifies a listener of every membership request
 * loaded into the queue.
 */
final class NotifyGroupsRunnable implements Runnable {
    /**
     * A snapshot of the queue taken at load time, not the live queue.
     */
    private List<PendingMembershipEntry> results;
    private GroupOpListener listener;
    
    /**
     * Sole constructor.
     *
     * @param parent
     * @param results
     * @param listener
     */
    NotifyGroupsRunnable(GroupLoadRunnable parent, List<PendingMembershipEntry> results, GroupOpListener listener) {
        this.results = results;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        for (PendingMembershipEntry photo : this.results) {
            // Each listener gets one completion call per loaded entry, in queue order.
            this.listener.onComplete(photo.membership);
        }
    }
    
}
