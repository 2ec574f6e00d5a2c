/*
 * Receives an upload's final result; SUCCESS may carry a photo id and a ticket id, and
 * DUPLICATE_PHOTO the parsed photo id.
 */
package com.yahoo.mobile.client.android.flickr.upload;

public interface UploadCallback {
    void onUploadResult(UploadResult result, String photoId, String ticketId);
}
