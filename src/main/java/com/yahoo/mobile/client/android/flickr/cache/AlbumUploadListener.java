/*
 * Reacts to finished uploads for an AlbumCache. Each completion is wrapped in an
 * UploadCompleteNotifier and posted to the handler, so the album check and invalidation run from
 * the handler's queue, not inside the upload callback itself.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.UploadCounts;
import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;
import com.yahoo.mobile.client.android.flickr.upload.UploadResult;
import com.yahoo.mobile.client.android.flickr.upload.UploadService;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

final class AlbumUploadListener extends UploadListenerAdapter {
    /**
     * albumCache, userId and uploadService are package-visible because UploadCompleteNotifier
     * reads them to invalidate the albums and to unregister.
     */
    final AlbumCache albumCache;
    final String userId;
    final UploadService uploadService;
    private Handler handler;

    /**
     * The user's album list in albumCache is what gets invalidated after an upload.
     */
    AlbumUploadListener(AlbumCache albumCache, Handler handler, String userId, UploadService uploadService) {
        super();
        this.albumCache = albumCache;
        this.handler = handler;
        this.userId = userId;
        this.uploadService = uploadService;
    }

    @Override
    public void onUploadComplete(PendingUpload upload, Uploaded result, UploadResult status, long fileLength, long bytesRead, UploadCounts counts) {
        // Only the result and the pending upload are passed on; status, file length, bytes read
        // and counts are ignored.
        handler.post(new UploadCompleteNotifier(this, result, upload));
    }
}
