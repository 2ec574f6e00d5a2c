/*
 * Runnable that, when run, reports FILE_READ_ERROR to the uploader's listener, with a null ticket
 * and zero delay.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class FileReadErrorRunnable implements Runnable {
    private ResumableUploader uploader;

    FileReadErrorRunnable(final ResumableUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void run() {
        uploader.listener.onResult(UploadResult.FILE_READ_ERROR, null, 0);
    }
}
