package com.yahoo.mobile.client.android.flickr.cache;

import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.UploadCounts;
import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;
import com.yahoo.mobile.client.android.flickr.upload.UploadResult;
import com.yahoo.mobile.client.android.flickr.upload.UploadService;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

final class AlbumUploadListener extends UploadListenerAdapter {
    final AlbumCache album;
    final String albumId;
    final UploadService uploadTask;
    private Handler handler;

    /**
     * The album given as authToken is what gets invalidated after an upload.
     */
    AlbumUploadListener(AlbumCache authToken, Handler handler, String albumId, UploadService task) {
        super();
        this.album = authToken;
        this.handler = handler;
        this.albumId = albumId;
        this.uploadTask = task;
    }

    @Override
    public void onUploadComplete(PendingUpload upload, Uploaded result, UploadResult status, long fileLength, long bytesRead, UploadCounts counts) {
        // Every update is posted; the filtering happens on the handler thread in the notifier.
        handler.post(new UploadCompleteNotifier(this, result, upload));
    }
}
