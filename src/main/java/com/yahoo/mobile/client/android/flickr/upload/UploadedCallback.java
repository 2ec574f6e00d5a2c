/*
 * Callback that receives a PendingUpload together with its Uploaded record.
 */
package com.yahoo.mobile.client.android.flickr.upload;

public interface UploadedCallback {
    void onUploaded(final PendingUpload pendingUpload, final Uploaded uploaded);
}
