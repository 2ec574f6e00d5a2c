/*
 * Applies an upload result to the waiting album op on the handler, but only while the op still
 * carries an upload and is still the queue head. An upload still in progress is ignored. Otherwise
 * the uploaded photo's id replaces the PhotoReference and the entry is saved. With no id, a CREATE
 * can use the photo of a later ADD_PHOTO for the same album; failing that, the op is removed from
 * the queue and from storage, and listeners are told. In every handled case a send attempt
 * follows.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

final class UploadCompletionRunnable implements Runnable {
    private PendingUpload upload;
    private Uploaded uploaded;
    final UploadCompletionCallback callback;

    UploadCompletionRunnable(UploadCompletionCallback callback, PendingUpload upload, Uploaded uploaded) {
        this.callback = callback;
        this.upload = upload;
        this.uploaded = uploaded;
    }

    @Override
    public final void run() {
        if (this.callback.op.getAlbum().hasUploadPayload()) {
            Object photoId;
            // A result for an entry that is no longer at index 0 is dropped.
            if (this.callback.owner.pendingOps.size() != 0 && this.callback.op == this.callback.owner.pendingOps.get(0)) {
                // A pending upload with no uploaded result means the upload is still running, so
                // this waits for the next callback.
                if (this.upload != null && this.uploaded == null) {
                    return;
                }
                if (this.uploaded == null) {
                    photoId = null;
                } else {
                    // The uploaded item's title is used as the photo id payload.
                    photoId = this.uploaded.getTitle();
                }
                // A create needs a primary photo, so it takes the photo a later ADD_PHOTO puts
                // into the same album, looked up by the create's title.
                if (photoId == null && this.callback.op.getAlbum().getType() == AlbumOperationType.CREATE) {
                    photoId = AlbumSyncer.findPhotoIdForAlbum(this.callback.owner, this.callback.op.getAlbum().getTitle(), 1);
                    if (photoId != null) {
                        String tag = AlbumSyncer.TAG;
                    }
                }
                // With no photo, the head op is dropped, its row is deleted and each listener is
                // told.
                if (photoId == null) {
                    new StringBuilder("Cancelled upload for album op: ").append(this.callback.op.getAlbum().getType());
                    this.callback.owner.pendingOps.remove(0);
                    this.callback.owner.database.runOnDatabase(new RemoveOpCallback(this));
                    for (AlbumOperationListener listener : this.callback.owner.listeners) {
                        this.callback.owner.handler.post(new StatusRunnable(this, listener));
                    }
                } else {
                    new StringBuilder("Upload completed for album op: ").append(this.callback.op.getAlbum().getType());
                    AlbumOperation album = this.callback.op.getAlbum();
                    // The string payload replaces the PhotoReference, so hasUploadPayload turns
                    // false and the next startNextOp sends the op.
                    this.callback.op.setAlbum(new AlbumOperation(album.getDate(), album.getType(), album.getAlbumId(), album.getSourceAlbumId(), album.getTitle(), album.getDescription(), photoId, album.getPhotoIds()));
                    this.callback.owner.database.runOnDatabase(new AddOpCallback(this));
                }
                // Posted in both branches, so the queue moves on to the updated op or to the next
                // one.
                this.callback.owner.handler.post(new AfterUploadRunnable(this));
                return;
            }
            return;
        }
    }
}
