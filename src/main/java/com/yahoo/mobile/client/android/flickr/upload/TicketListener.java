/*
 * Receives a ticket poll's final result; TicketStatusRunnable passes a photo id only with SUCCESS.
 */
package com.yahoo.mobile.client.android.flickr.upload;

public interface TicketListener {
    void onTicketResult(UploadResult result, String photoId);
}
