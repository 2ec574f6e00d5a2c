/*
 * Applies an upload outcome to the pending tag action waiting on it. With a photo id it rewrites
 * the action to target the uploaded photo and saves it; without one it drops the action, deletes
 * it from the database and tells observers. Either way a refresh is then posted.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

final class UploadResultTask implements Runnable {
    final UploadCompleteListener listener;
    private PendingUpload upload;
    private Uploaded uploaded;
    UploadResultTask(UploadCompleteListener listener, PendingUpload upload, Uploaded uploaded) {
        this.listener = listener;
        this.upload = upload;
        this.uploaded = uploaded;
    }

    public final void run() {
        // Only actions that carry a file are handled here.
        if (listener.pending.getTag().fileUri == null) {
            return;
        }
        // The action must still be the same object at the head of the queue; otherwise the outcome
        // is ignored.
        if (listener.manager.pendingOps.isEmpty() || listener.manager.pendingOps.get(0) != listener.pending) {
            return;
        }
        // A PendingUpload given without an Uploaded result returns early; only a null upload or a
        // present result goes on.
        if (upload != null && uploaded == null) {
            return;
        }
        // The value from getTitle serves as the new photo id; a null result or a null title counts
        // as failure.
        String photoId = uploaded == null ? null : uploaded.getTitle();
        if (photoId == null) {
            listener.manager.pendingOps.remove(0);
            listener.manager.database.runOnDatabase(new UploadFailureListener(this));
            for (TagQueueObserver observer : listener.manager.observers) {
                listener.manager.handler.post(new CancelCallbackTask(this, observer));
            }
        }
        else {
            PersonTagAction action = listener.pending.getTag();
            // The rebuilt action keeps id, type, tag, person and position fields, takes the new
            // photo id, and passes null and 0L in the fourth and fifth places.
            listener.pending.setTag(new PersonTagAction(action.id, action.type, photoId, null, 0L, action.tag, action.personId, action.x, action.y, action.extra));
            // On success the entry stays at index 0 of pendingOps.
            listener.manager.database.runOnDatabase(new UploadSuccessListener(this));
        }
        // Posted on both the success and failure paths, but not after the early returns above.
        listener.manager.handler.post(new UploadRefreshTask(this));
    }
}
