/*
 * Callback that receives pending uploads along with two long arrays of byte counts.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.ArrayList;

public interface UploadListCallback {
    void onResult(final ArrayList<PendingUpload> upload, long[] bytesUploaded, long[] totalBytes);
}
