/*
 * Reports a CANCELLED result, with no photo or ticket id, to the upload task's callback on the
 * handler thread.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class CancelUploadRunnable implements Runnable {
    private PhotoUploadTask task;

    CancelUploadRunnable(PhotoUploadTask uploadTask) {
        task = uploadTask;
    }

    @Override
    public final void run() {
        task.callback.onUploadResult(UploadResult.CANCELLED, null, null);
    }
}
