/*
 * Runs on the handler after an upload finishes. Only when the result has a title and the pending
 * upload is geotagged does it invalidate the user's albums in AlbumCache. It then removes and
 * clears the cache's upload listener, so later uploads trigger nothing.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

final class UploadCompleteNotifier implements Runnable {
    private AlbumUploadListener albumListener;
    private Uploaded uploaded;
    private PendingUpload upload;

    UploadCompleteNotifier(AlbumUploadListener albumListener, Uploaded up, PendingUpload pending) {
        this.albumListener = albumListener;
        this.uploaded = up;
        this.upload = pending;
    }

    @Override
    public void run() {
        // invalidate the album once, then stop listening for uploads
        if (uploaded != null && uploaded.getTitle() != null && upload != null && upload.isGeotagged()) {
            this.albumListener.albumCache.invalidate(this.albumListener.userId);
            this.albumListener.uploadService.removeListener(this.albumListener.albumCache.uploadListener);
            this.albumListener.albumCache.uploadListener = null;
        }
    }
}
