/*
 * Runnable posted by scheduleProcessing. It resumes the checksum poller unless a recheck is
 * pending, then queues StartUploadsCallback on the database with the given delay.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class StartUploadsTask implements Runnable {

    final UploadServiceImpl manager;
    private long delay;

    StartUploadsTask(UploadServiceImpl manager, long delay) {
        this.manager = manager;
        this.delay = delay;
    }

    @Override
    public final void run() {
        // checksumPoller resumes only when no recheck is pending. The flag's current value is
        // captured and passed to the delayed start operation.
        if (!this.manager.recheckPending) {
            this.manager.checksumPoller.resume();
        }

        // Read after the resume check, so the callback gets the same value that decided whether
        // the poller resumed.
        boolean checkUploads = this.manager.recheckPending;
        this.manager.uploadDatabase.executeDelayed(this.delay, new StartUploadsCallback(this, checkUploads));
    }
}
