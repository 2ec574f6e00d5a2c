/*
 * Callback that gives a remove flag together with the PendingUpload and its Uploaded record.
 */
package com.yahoo.mobile.client.android.flickr.upload;

public interface UploadResultCallback {
    void onResult(final boolean remove, final PendingUpload pendingUpload, final Uploaded uploaded);
}
