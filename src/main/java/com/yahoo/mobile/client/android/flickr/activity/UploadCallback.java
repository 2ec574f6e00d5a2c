/*
 * Continues an upload after the camera manager has copied a local or public item. The URI of the
 * copy replaces the original, and the upload combines batch settings read from the
 * UploadBatchRunnable's task with the per-item values captured here.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.camera.SaveFailureListener;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadMedia;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSafety;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSearchVisibility;

import java.io.IOException;

final class UploadCallback implements SaveFailureListener {
    /**
     * True for the first pending item of the batch.
     */
    private boolean firstFlag;
    private Flickr.UploadSearchVisibility visibility;
    private Flickr.UploadSafety safety;
    private String mimeType;
    private Flickr.UploadMedia mediaType;
    private int uploadTime;
    private boolean sharedFlag;
    private UploadBatchRunnable batch;
    /**
     * Date taken in seconds, truncated to int when passed to the upload.
     */
    private long timestamp;

    UploadCallback(UploadBatchRunnable runnable, Flickr.UploadSafety safety, Flickr.UploadMedia media, Flickr.UploadSearchVisibility visibility, String mimeType, long timestamp, int uploadTime, boolean sharedFlag, boolean firstFlag) {
        this.batch = runnable;
        this.safety = safety;
        this.mediaType = media;
        this.visibility = visibility;
        this.mimeType = mimeType;
        this.timestamp = timestamp;
        this.uploadTime = uploadTime;
        this.sharedFlag = sharedFlag;
        this.firstFlag = firstFlag;
    }

    @Override
    public final void onSaveFailed(Uri uri, long timestampNs, IOException exception) {
        // The upload runs only when a URI came back and no exception was reported; otherwise
        // nothing happens here. No thumbnail URI is passed, and the file name is the last path
        // segment of the copy.
        if (uri != null && exception == null) {
            FilterUploadActivity.uploadMedia(this.batch.listener.uploadTask.activity, this.batch.listener.uploadTask.uploadService, uri, null, timestampNs, uri.getLastPathSegment(), this.batch.listener.uploadTask.accountId, this.batch.listener.uploadTask.title, this.batch.listener.uploadTask.description, this.safety, this.mediaType, this.visibility, this.batch.listener.uploadTask.flags, this.mimeType, (int) this.timestamp, this.uploadTime, this.batch.listener.uploadTask.handler, this.batch.listener.uploadTask.tags, this.batch.listener.uploadTask.dataHub, this.sharedFlag, this.firstFlag, this.batch.listener.uploadTask.pendingList, this.batch.listener.uploadTask.locationInfo, this.batch.listener.uploadTask.mediaSource);
        }
    }
}
