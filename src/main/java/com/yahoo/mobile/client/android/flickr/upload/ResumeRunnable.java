/*
 * Task that resumes the manager's checksum poller when run, with no delay or status check.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ResumeRunnable implements Runnable {
    private UploadServiceImpl manager;

    ResumeRunnable(UploadServiceImpl manager2) {
        this.manager = manager2;
    }

    @Override
    public final void run() {
        this.manager.checksumPoller.resume();
    }
}
