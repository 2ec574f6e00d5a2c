/*
 * Runs on the poller's handler and reports a cancelled status to the poller's listener, with
 * upload not allowed and no info.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class CancelChecksumTask implements Runnable {
    private UserChecksumPoller poller;

    CancelChecksumTask(UserChecksumPoller p) {
        poller = p;
    }

    @Override
    public final void run() {
        poller.listener.onUploadStatus(
                UploadResult.CANCELLED, false, null);
    }
}
