package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Runnable that re-enters the tag queue's processing step for its owner on the handler thread.
 */
final class QueueRefreshTask implements Runnable {
    private TagQueue owner;
    QueueRefreshTask(TagQueue owner) {
        this.owner = owner;
    }

    /**
     * Delegates to a synthetic accessor, so the processing step runs with the queue's private
     * access.
     */
    public final void run() {
        TagQueue.access$3100(owner);
    }
}
