/*
 * Callback that receives only the Uploaded record, without a pending upload.
 */
package com.yahoo.mobile.client.android.flickr.upload;

public interface UploadedOnlyCallback {
    void onUploaded(final Uploaded uploaded);
}
