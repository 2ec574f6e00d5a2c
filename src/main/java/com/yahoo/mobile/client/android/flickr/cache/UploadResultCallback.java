/*
 * Receives the upload outcome for one pending share post and forwards it, together with the entry
 * and the queue, to the share-post queue's handler as a ShareUploadResultTask.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;
import com.yahoo.mobile.client.android.flickr.upload.UploadedCallback;

final class UploadResultCallback implements UploadedCallback {
    final PendingSharePostEntry entry;
    final SharePostQueue queue;

    /**
     * Queue and entry are package-visible so that ShareUploadResultTask and its follow-ups can
     * reach them through this callback.
     */
    UploadResultCallback(SharePostQueue queue, PendingSharePostEntry entry) {
        this.queue = queue;
        this.entry = entry;
    }

    @Override
    public final void onUploaded(PendingUpload upload, Uploaded uploaded) {
        // All queue changes happen on the handler thread, in ShareUploadResultTask.
        queue.handler.post(new ShareUploadResultTask(this, upload, uploaded));
    }

}
