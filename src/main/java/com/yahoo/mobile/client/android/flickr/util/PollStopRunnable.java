package com.yahoo.mobile.client.android.flickr.util;

// Helper class for invoking the probe's onComplete() after the polling was cancelled.
final class PollStopRunnable implements Runnable
{
    private ProgressPoller poller;
    
    PollStopRunnable(final ProgressPoller poller) {
        this.poller = poller;
    }
    
    @Override
    public final void run() {
        this.poller.listener.onComplete();
    }
}
