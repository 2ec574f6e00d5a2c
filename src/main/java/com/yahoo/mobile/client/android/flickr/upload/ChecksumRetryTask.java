/*
 * Polls again after a checksum status that is not yet ready, keeping the same attempt count. poll
 * doubles the passed delay, up to five minutes.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ChecksumRetryTask implements Runnable {
    private ChecksumStatusTask source;

    ChecksumRetryTask(ChecksumStatusTask s) {
        source = s;
    }

    @Override
    public final void run() {
        // Without clearing this flag, poll would return at once and polling would stop.
        source.source.poller.pollScheduled = false;
        source.source.poller.poll(source.source.attempt, source.source.delayMillis);
    }
}
