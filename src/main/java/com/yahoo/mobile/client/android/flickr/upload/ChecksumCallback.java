/*
 * Reacts to a checksum status result: it copies the flag into the manager's recheckPending, picks
 * a follow-up based on the status, then forwards status, flag and ticket to every registered
 * listener.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ChecksumCallback implements UploadStatusListener {
    final UploadServiceImpl manager;

    ChecksumCallback(UploadServiceImpl manager2) {
        this.manager = manager2;
    }

    @Override
    public final void onUploadStatus(UploadResult status, boolean duplicate, String ticket) {
        this.manager.recheckPending = duplicate;
        // Success with the flag set schedules processing with zero delay. Success without the flag
        // only updates recheckPending and notifies listeners.
        if (status == UploadResult.SUCCESS && duplicate) {
            new StringBuilder("Upload checksum is ready for user ").append(this.manager.accountName);
            this.manager.scheduleProcessing(0);
        } else if (status == UploadResult.CLIENT_ERROR) {
            new StringBuilder("Upload checksum client error ").append(this.manager.accountName);
            // retry after five minutes
            this.manager.workHandler.postDelayed(new ChecksumRetryRunnable(this), 300000);
        } else if (status == UploadResult.NO_NETWORK) {
            new StringBuilder("Upload checksum lost network ").append(this.manager.accountName);
        }
        for (UploadListenerAdapter o : this.manager.listeners) {
            o.onAutoUploadsStatus(duplicate, ticket, status);
        }
    }
}
