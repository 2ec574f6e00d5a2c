/*
 * Receives the uploader's answer for the photo an album op is waiting on and posts it to the
 * syncer's handler, so the queue is only changed there. It keeps the owner and the waiting entry
 * for UploadCompletionRunnable to use.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.UploadedCallback;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

final class UploadCompletionCallback implements UploadedCallback {
    final AlbumSyncer owner;
    final PendingAlbumEntry op;

    UploadCompletionCallback(AlbumSyncer owner, PendingAlbumEntry op) {
        this.owner = owner;
        this.op = op;
    }

    @Override
    public final void onUploaded(PendingUpload upload, Uploaded uploaded) {
        this.owner.handler.post(new UploadCompletionRunnable(this, upload, uploaded));
    }
}
