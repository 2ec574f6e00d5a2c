/*
 * Callback that reports an upload's UploadResult, an optional ticket id and a delay.
 */
package com.yahoo.mobile.client.android.flickr.upload;

public interface UploadListener {
    void onResult(final UploadResult result, final String ticketId, final int delay);
}
