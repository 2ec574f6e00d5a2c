/*
 * Finishes loading on the handler: persisted ops go before any ops queued since startup, the state
 * becomes LOADED, a send attempt is posted, and each listener gets a snapshot of the whole queue.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class LoadedOpsRunnable implements Runnable {
    final LoadPendingCallback callback;
    private List<PendingAlbumEntry> ops;

    LoadedOpsRunnable(LoadPendingCallback callback, List<PendingAlbumEntry> ops) {
        this.callback = callback;
        this.ops = ops;
    }

    @Override
    public final void run() {
        if (this.ops != null) {
            // Inserted at index 0 so that stored ops run before ops enqueued while loading.
            this.callback.manager.pendingOps.addAll(0, this.ops);
        }
        this.callback.manager.state = LoadState.LOADED;
        this.callback.manager.handler.post(new ResumeAfterLoadRunnable(this));
        // A copy, so each listener sees the queue as it is now even if later ops change it.
        List list = (List) this.callback.manager.pendingOps.clone();
        for (AlbumOperationListener listener : this.callback.manager.listeners) {
            this.callback.manager.handler.post(new OperationDispatchRunnable(this, list, listener));
        }
    }
}
