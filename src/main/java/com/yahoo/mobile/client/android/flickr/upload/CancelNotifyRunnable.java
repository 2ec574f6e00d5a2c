/*
 * Runnable that, when run, reports CANCELLED to the given upload's callback, with a null ticket
 * and zero delay.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class CancelNotifyRunnable implements Runnable {
    private FlickrResumableUpload upload;

    CancelNotifyRunnable(final FlickrResumableUpload upload) {
        this.upload = upload;
    }

    @Override
    public final void run() {
        upload.callback.onResult(UploadResult.CANCELLED, null, 0);
    }
}
