/*
 * Task posted after a checksum client error; running it resumes the manager's checksum poller
 * through the stored callback.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ChecksumRetryRunnable implements Runnable {
    private ChecksumCallback checksumCallback;

    ChecksumRetryRunnable(ChecksumCallback callback) {
        this.checksumCallback = callback;
    }

    @Override
    public final void run() {
        this.checksumCallback.manager.checksumPoller.resume();
    }
}
