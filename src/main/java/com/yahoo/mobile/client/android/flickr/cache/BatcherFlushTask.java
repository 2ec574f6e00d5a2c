/*
 * Runs the delayed flush of pending photo views; clearing the scheduled flag first lets a later
 * enqueue schedule a new flush.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class BatcherFlushTask implements Runnable
{
    // Runtime
    private ViewTracker batcher;

    BatcherFlushTask(final ViewTracker batcher)
    {
        this.batcher = batcher;
    }

    @Override
    public final void run()
    {
        this.batcher.scheduled = false;
        this.batcher.flushIfConnected();
    }
}
