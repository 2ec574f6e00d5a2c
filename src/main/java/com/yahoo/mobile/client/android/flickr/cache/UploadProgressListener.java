/*
 * Upload listener that the syncer registers with the uploader. Each completed upload, whatever its
 * result, posts a task that retries the album queue, since a waiting op may now have its photo.
 * The other listener methods keep the adapter's behavior.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.UploadCounts;
import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;
import com.yahoo.mobile.client.android.flickr.upload.UploadResult;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

final class UploadProgressListener extends UploadListenerAdapter {
    final AlbumSyncer owner;

    UploadProgressListener(AlbumSyncer owner) {
        this.owner = owner;
    }

    @Override
    public final void onUploadComplete(PendingUpload upload, Uploaded uploaded, UploadResult result, long bytesWritten, long bytesTotal, UploadCounts counts) {
        this.owner.handler.post(new UploadProgressRunnable(this));
    }
}
