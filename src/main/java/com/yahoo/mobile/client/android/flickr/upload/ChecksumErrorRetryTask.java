/*
 * Retries a checksum poll after a transient error. It clears the scheduled flag, which poll checks
 * first, then polls again with the attempt raised by one and the last delay.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ChecksumErrorRetryTask implements Runnable {
    private ChecksumStatusTask source;

    ChecksumErrorRetryTask(ChecksumStatusTask s) {
        source = s;
    }

    @Override
    public final void run() {
        source.source.poller.pollScheduled = false;
        source.source.poller.poll(source.source.attempt + 1, source.source.delayMillis);
    }
}
