/*
 * Carries one progress reading taken by ProgressPoller. When run on the listener's handler, it
 * passes progress and length unchanged to the poller's listener.
 */
package com.yahoo.mobile.client.android.flickr.util;

final class ProgressNotifier implements Runnable
{
    private ProgressPoller poller;
    private long progress;
    private long length;
    
    ProgressNotifier(final ProgressPoller poller, final long progress, final long length) {
        this.poller = poller;
        this.progress = progress;
        this.length = length;
    }
    
    @Override
    public final void run() {
        this.poller.listener.onProgress(this.progress, this.length);
    }
}
