/*
 * A FindFriendsCard scheduleProgress call posts a poller tagged with the card's count after
 * incrementing it. Each run locks the card. A count mismatch means a newer schedule exists, so
 * this poller stops silently. If the card is cancelled, completion is posted to the listener's
 * handler and no further run is queued. Otherwise the poller reads length and progress for the
 * call started at startTime, posts them as a ProgressNotifier, and requeues itself on uiHandler.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

// Polls the progress of a Flickr call and reschedules itself until cancelled or superseded.
final class ProgressPoller implements Runnable
{
    private int expectedVersion;
    private FindFriendsCard outer;
    private Handler handler;
    final ProgressListener listener;
    private boolean isPost;
    private Flickr flickr;
    private Handler uiHandler;
    private long intervalMs;
    
    ProgressPoller(final FindFriendsCard outer, final int expectedVersion, final Handler handler, final ProgressListener listener, final boolean isPost, final Flickr flickr, final Handler uiHandler, final long intervalMs) {
        this.outer = outer;
        this.expectedVersion = expectedVersion;
        this.handler = handler;
        this.listener = listener;
        this.isPost = isPost;
        this.flickr = flickr;
        this.uiHandler = uiHandler;
        this.intervalMs = intervalMs;
    }
    
    @Override
    public final void run() {
        synchronized (this.outer) {
            if (this.expectedVersion != this.outer.count) {
                return;
            }
            if (this.outer.cancelled) {
                this.handler.post(new PollStopRunnable(this));
            } else {
                // A startTime of zero means no call has started. The read is skipped, but polling
                // continues.
                if (this.outer.startTime != 0L) {
                    long responseLength,
                         responseProgress;
                    if (this.isPost) {
                        responseLength = this.flickr.getPostLength(this.outer.startTime);
                        responseProgress = this.flickr.getPostProgress(this.outer.startTime);
                    }
                    else {
                        responseLength = this.flickr.getResponseLength(this.outer.startTime);
                        responseProgress = this.flickr.getResponseProgress(this.outer.startTime);
                    }
                    this.handler.post(new ProgressNotifier(this, responseProgress, responseLength));
                }
                // The delay is the 150 ms passed by scheduleProgress. The poller reposts this same
                // instance, so its expected count stays fixed across runs.
                this.uiHandler.postDelayed(this, this.intervalMs);
            }
        }
    }
}
