/*
 * Carries an upload completion back to a GroupManager. When the upload service reports a result,
 * the callback wraps itself, the pending upload and the result in an UploadResultRunnable and
 * posts it on the manager's handler, so the queue head named by entry is dealt with on the handler
 * thread.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.UploadedCallback;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

/**
 * This receiver is notified about the upload that a pending
 * group operation waits on.
 */
final class GroupUploadCallback implements UploadedCallback {
    /**
     * The entry identifies which queue head this upload belongs to.
     */
    final GroupManager manager;
    final PendingGroupEntry entry;
    
    /**
     * Sole constructor.
     *
     * @param manager
     * @param entry
     */
    GroupUploadCallback(GroupManager manager, PendingGroupEntry entry) {
        // Both fields are final and set only here, so one callback stays tied to one manager and
        // one entry.
        this.manager = manager;
        this.entry = entry;
    }
    
    /**
     * Hands the upload result to the manager's handler.
     *
     * @param pending the pending upload
     * @param uploaded the completed upload, or NULL
     */
    @Override
    public final void onUploaded(PendingUpload pending, Uploaded uploaded) {
        // Posted because the upload service may call back on another thread.
        this.manager.handler.post(new UploadResultRunnable(this, pending, uploaded));
    }
}
