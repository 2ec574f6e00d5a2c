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
     * Runs the queue's processing step, the same one TagQueueRefreshRunnable runs.
     */
    public final void run() {
        new TagQueueRefreshRunnable(owner).run();
    }
}
