package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.UploadCounts;
import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;
import com.yahoo.mobile.client.android.flickr.upload.UploadResult;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

/**
 * This class acts as a listener for notifications from the upload
 * service such that we know when a group-photo operation that
 * references a previously executed upload can be processed.
 */
final class UploadListener extends UploadListenerAdapter {
    /**
     * Exposed so the posted runnable can reach the manager.
     */
    final GroupManager manager;
    
    /**
     * Sole constructor.
     *
     * @param manager
     */
    UploadListener(GroupManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onUploadComplete(PendingUpload request, Uploaded progress, UploadResult result, long total, long current, UploadCounts counts) {
        // Any upload status change retries the queue head on the handler thread.
        this.manager.handler.post(new DrainQueueRunnable(this));
    }
}
