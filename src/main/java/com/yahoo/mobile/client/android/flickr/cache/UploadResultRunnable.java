package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

/**
 * Handles an upload result for the operation at the head of the queue.
 */
final class UploadResultRunnable implements Runnable {
    /**
     * Reaches the manager and entry through the callback.
     */
    final GroupUploadCallback parent;
    private PendingUpload upload;
    private Uploaded uploaded;
    /**
     * Sole constructor.
     *
     * @param parent
     * @param upload
     * @param uploaded
     */
    UploadResultRunnable(GroupUploadCallback parent, PendingUpload upload, Uploaded uploaded) {
        this.parent = parent;
        this.upload = upload;
        this.uploaded = uploaded;
    }
    
    @Override
    public final void run() {
        // Ignores stale results, such as from an earlier waitForUpload on an entry that is no
        // longer the head.
        if (!this.parent.entry.getGroup().hasUploadPayload()) {
            // only operations waiting on an upload are handled here
            return;
        } else if (this.parent.manager.queue.size() == 0 ||
                   (this.parent.entry != this.parent.manager.queue.get(0))) {
            // ignore everything except what we are waiting on
            return;
        } else if (this.upload != null && this.uploaded == null) {
            // this upload is not yet complete but being worked on
            return;
        }
        
        // The uploaded title is used as the photo id; a null result or title is treated as a
        // cancelled upload.
        String photoId = this.uploaded == null ? null : this.uploaded.getTitle();
        
        if (photoId == null) {
            new StringBuilder("Cancelled upload for group-photo op: ").append(this.parent.entry.getGroup().getType());
            
            // The cancelled operation is dropped, not retried.
            this.parent.manager.queue.remove(0);
            if (this.parent.manager.database != null) {
                this.parent.manager.database.runOnDatabase(new CacheCommitListener(this));
            }
            
            for (GroupOpCallback listener : this.parent.manager.listeners) {
                this.parent.manager.handler.post(new NotifyCancelRunnable(this, listener));
            }
        } else {
            new StringBuilder("Upload completed for group op: ").append(this.parent.entry.getGroup().getType());
            
            GroupOp op = this.parent.entry.getGroup();
            // Replacing the payload with a string makes the next drain run the operation instead
            // of waiting again.
            this.parent.entry.setGroup(new GroupOp(op.getDate(), op.getType(), op.getPhotoId(), photoId));
            if (this.parent.manager.database != null) {
                this.parent.manager.database.runOnDatabase(new CacheUpdateListener(this));
            }
        }
        
        // process the next operation
        this.parent.manager.handler.post(new UploadResultDrainRunnable(this));
    }
}
