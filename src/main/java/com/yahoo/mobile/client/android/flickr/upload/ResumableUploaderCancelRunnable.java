/*
 * Runnable that reports CANCELLED through the uploader's listener field when it runs.
 */
package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Reports CANCELLED to the listener from the uploader's handler.
 */
final class ResumableUploaderCancelRunnable implements Runnable {
    private ResumableUploader uploader;

    ResumableUploaderCancelRunnable(final ResumableUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void run() {
        // Passes a null location and a zero retry delay.
        uploader.listener.onResult(UploadResult.CANCELLED, null, 0);
    }
}
