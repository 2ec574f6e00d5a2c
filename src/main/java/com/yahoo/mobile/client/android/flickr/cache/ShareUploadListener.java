/*
 * Connects the uploader back to a SharePostQueue. It overrides only onUploadComplete from
 * UploadListenerAdapter and ignores every upload detail. It posts an UploadCompletedTask for its
 * queue to the queue's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.UploadCounts;
import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;
import com.yahoo.mobile.client.android.flickr.upload.UploadResult;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

/**
 * Retries the queue whenever the uploader reports any change, since a waiting post may now be able
 * to go.
 */
final class ShareUploadListener extends UploadListenerAdapter {
    /**
     * Also read by the task posted below, which is built with this listener.
     */
    final SharePostQueue queue;

    ShareUploadListener(SharePostQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void onUploadComplete(PendingUpload upload, Uploaded uploaded,
            UploadResult result, long totalPendingUploads, long totalCompletedUploads, UploadCounts counts) {
        // Posted to the queue's handler so the queue is only touched on that thread.
        queue.handler.post(new UploadCompletedTask(this));
    }
}
