/*
 * Reruns startResumableUpload with startRetryCount plus one, passing the last delay so that the
 * next delay doubles from it.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class RetryStartRunnable implements Runnable {
    private StartResultRunnable result;

    RetryStartRunnable(final StartResultRunnable result) {
        this.result = result;
    }

    @Override
    public final void run() {
        result.response.uploader.startResumableUpload(result.response.startRetryCount + 1, result.response.retryDelay);
    }
}
