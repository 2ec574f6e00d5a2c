/*
 * Reports a CLIENT_ERROR result, with no ids, to the upload task's callback when the Flickr client
 * starts no post.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ClientErrorRunnable implements Runnable {
    private PhotoUploadTask task;

    ClientErrorRunnable(PhotoUploadTask uploadTask) {
        task = uploadTask;
    }

    @Override
    public final void run() {
        task.callback.onUploadResult(UploadResult.CLIENT_ERROR, null, null);
    }
}
