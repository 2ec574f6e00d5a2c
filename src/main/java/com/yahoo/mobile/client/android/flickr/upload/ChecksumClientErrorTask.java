/*
 * Runs on the poller's handler and reports a client error to the poller's listener when a checksum
 * request could not be issued.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ChecksumClientErrorTask implements Runnable {
    private UserChecksumPoller poller;

    ChecksumClientErrorTask(UserChecksumPoller p) {
        poller = p;
    }

    @Override
    public final void run() {
        poller.listener.onUploadStatus(UploadResult.CLIENT_ERROR, false, null);
        // poll returns at once while this flag is set, so clearing it lets a later resume start
        // polling again.
        poller.pollScheduled = false;
    }
}
