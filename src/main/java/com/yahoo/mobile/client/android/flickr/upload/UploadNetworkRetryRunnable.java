/*
 * Starts the upload again after a transient network or HTTP failure, adding one to the attempt and
 * passing the waited delay for startUpload to double.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class UploadNetworkRetryRunnable implements Runnable {
    private PhotoUploadTask task;
    private int attempt;
    private int delayMs;

    UploadNetworkRetryRunnable(PhotoUploadTask uploadTask, int pollAttempt, int backoffMs) {
        task = uploadTask;
        attempt = pollAttempt;
        delayMs = backoffMs;
    }

    @Override
    public final void run() {
        task.startUpload(attempt + 1, delayMs);
    }
}
