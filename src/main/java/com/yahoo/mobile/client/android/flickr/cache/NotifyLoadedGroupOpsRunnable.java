/*
 * Posted after the group queue loads. It carries a snapshot list of entries and a GroupOpCallback,
 * and run visits each entry through getGroup without keeping any result.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

/**
 * This runnable walks the loaded queue on behalf of a listener.
 */
final class NotifyLoadedGroupOpsRunnable implements Runnable {
    private List<PendingGroupEntry> queue;
    private GroupOpCallback listener;
    
    /**
     * Sole constructor.
     *
     * @param loader
     * @param queue
     * @param caller
     */
    NotifyLoadedGroupOpsRunnable(QueueLoadRunnable loader, List<PendingGroupEntry> queue, GroupOpCallback caller) {
        // The loader argument is not kept; only the list and the callback are stored.
        this.queue = queue;
        this.listener = caller;
    }
    
    @Override
    public final void run() {
        // Walks the snapshot without informing the listener.
        for (PendingGroupEntry e : this.queue) {
            e.getGroup();
        }
    }
    
}
