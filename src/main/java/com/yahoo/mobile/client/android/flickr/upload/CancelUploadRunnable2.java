package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Reports CANCELLED to the listener from the uploader's handler.
 */
final class CancelUploadRunnable2 implements Runnable {
    private ResumableUploader uploader;

    CancelUploadRunnable2(final ResumableUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void run() {
        uploader.listener.onResult(UploadResult.CANCELLED, null, 0);
    }
}
