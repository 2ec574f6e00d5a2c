/*
 * Receives the outcome of a photo upload that a pending tag action depends on, and moves handling
 * onto the tag queue's handler by posting an UploadResultTask, which does the work there.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;
import com.yahoo.mobile.client.android.flickr.upload.UploadedCallback;

final class UploadCompleteListener implements UploadedCallback {
    final TagQueue manager;
    final PendingPhotoTag pending;
    UploadCompleteListener(TagQueue manager, PendingPhotoTag pending) {
        this.manager = manager;
        this.pending = pending;
    }

    public final void onUploaded(PendingUpload pendingUpload, Uploaded uploaded) {
        // Posting defers every queue change to the handler instead of making it inside this
        // callback.
        manager.handler.post(new UploadResultTask(this, pendingUpload, uploaded));
    }
}
