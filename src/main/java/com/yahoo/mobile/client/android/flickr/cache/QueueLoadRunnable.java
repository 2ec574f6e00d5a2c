/*
 * Runs on the manager's handler once stored group operations are read: it prepends them to the
 * queue, sets state THIRD, posts a drain and gives each listener a queue snapshot.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class QueueLoadRunnable implements Runnable {
    final QueueLoadListener parent;
    private List<PendingGroupEntry> snapshot;
    
    /**
     * Sole constructor.
     *
     * @param parent
     * @param snapshot
     */
    QueueLoadRunnable(QueueLoadListener parent, List<PendingGroupEntry> snapshot) {
        this.parent = parent;
        this.snapshot = snapshot;
    }
    @Override
    public final void run() {
        
        if (this.snapshot != null) {
            // Index 0 keeps stored operations ahead of ones enqueued meanwhile.
            this.parent.manager.queue.addAll(0, this.snapshot);
        }
        // drainQueue only sends work in state THIRD, so this precedes the posted drain.
        this.parent.manager.state = OpState.THIRD;
        this.parent.manager.handler.post(new LoadedQueueDrainRunnable(this));
        
        List<PendingGroupEntry> photos = (List<PendingGroupEntry>) this.parent.manager.queue.clone();
        for (GroupOpCallback listener : this.parent.manager.listeners) {
            this.parent.manager.handler.post(new NotifyLoadedGroupOpsRunnable(this, photos, listener));
        }
    }
    
}
