/*
 * Upload listener that turns each completed upload that is not geotagged into one rating event. It
 * posts a shared runnable to the manager's main-thread handler, so the event is recorded on the
 * main thread.
 */
package com.yahoo.mobile.client.android.flickr.util;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.UploadCounts;
import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;
import com.yahoo.mobile.client.android.flickr.upload.UploadResult;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

final class UploadCompletionListener extends UploadListenerAdapter {

    final RatingPromptManager owner;
    private final Runnable refreshRunnable = new RefreshRunnable(this);

    UploadCompletionListener(RatingPromptManager owner) {
        this.owner = owner;
    }

    @Override
    public void onUploadComplete(PendingUpload pendingUpload, Uploaded uploaded, UploadResult uploadResult,
            long filesize, long bytesUploaded, UploadCounts uploadProgressCounts) {
        // Geotagged uploads are not counted. Each post of the shared runnable queues its own run,
        // so every qualifying upload records one event.
        if (!pendingUpload.isGeotagged()) {
            owner.mainHandler.post(refreshRunnable);
        }
    }
}
