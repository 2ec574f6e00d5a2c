/*
 * Runnable that, when run, reports CLIENT_ERROR to the uploader's listener, with a null ticket and
 * zero delay.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class StartClientErrorRunnable implements Runnable {
    private ResumableUploader uploader;

    StartClientErrorRunnable(final ResumableUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void run() {
        uploader.listener.onResult(UploadResult.CLIENT_ERROR, null, 0);
    }
}
