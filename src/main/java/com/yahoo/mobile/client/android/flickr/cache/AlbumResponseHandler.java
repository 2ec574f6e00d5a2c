/*
 * Handles the result of one album request for AlbumSyncer. It clears the syncer's active operation
 * and upload, drops the head of pendingOps, deletes the stored copy and stamps sequenceNumber. On
 * status 0 it then drops or invalidates the caches that the operation type touches. Last it posts
 * one status notice per listener and then a CompletionRunnable, which calls
 * AlbumSyncer.startNextOp. The head of pendingOps is removed on every result, so the handled
 * operation must be that head.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.os.SystemClock;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import java.util.Date;

final class AlbumResponseHandler implements ResultCallback<Object> {
    /**
     * The syncer whose queue, caches and listeners this result updates.
     */
    final AlbumSyncer owner;
    /**
     * The entry that was sent; OperationResultCallback reads it to delete the stored row.
     */
    final PendingAlbumEntry operation;

    AlbumResponseHandler(AlbumSyncer albumSyncer, PendingAlbumEntry pendingAlbumEntry) {
        this.owner = albumSyncer;
        this.operation = pendingAlbumEntry;
    }

    @Override
    public final void onResult(Object obj, FlickrCursor flickrCursor, Date date, int i) {
        this.owner.activeOp = null;
        this.owner.activeUpload = null;
        this.owner.pendingOps.remove(0);
        this.owner.database.runOnDatabase(new OperationResultCallback(this));
        // elapsedRealtime is monotonic, so the stamp keeps increasing even if the wall clock is
        // changed.
        this.owner.sequenceNumber = SystemClock.elapsedRealtime();
        // This is the value sent to listeners. For a successful CREATE it is replaced below by a
        // copy that carries the new server album id.
        AlbumOperation album = this.operation.getAlbum();
        // Caches change only on status 0. A failure still removes the operation, notifies the
        // listeners and moves on.
        if (i == 0) {
            switch (this.operation.getAlbum().getType()) {
                case REMOVE:
                    this.owner.photoSetCache.remove(this.operation.getAlbum().getAlbumId());
                    this.owner.albumCache.invalidate(this.owner.userId);
                    this.owner.photoContextSetCache.invalidateAll(this.operation.getAlbum().getPhotoIds());
                    break;
                case EDIT_META:
                    this.owner.photoSetCache.remove(this.operation.getAlbum().getAlbumId());
                    break;
                case EDIT_PHOTOS:
                    this.owner.photoSetCache.remove(this.operation.getAlbum().getAlbumId());
                    this.owner.photoListLoader.invalidate(this.owner.userId);
                    this.owner.photoContextSetCache.invalidateAll(this.operation.getAlbum().getPhotoIds());
                    break;
                case REMOVE_PHOTOS:
                    this.owner.photoSetCache.remove(this.operation.getAlbum().getAlbumId());
                    this.owner.photoListLoader.invalidate(this.owner.userId);
                    this.owner.photoContextSetCache.invalidateAll(this.operation.getAlbum().getPhotoIds());
                    break;
                case REORDER_PHOTOS:
                    this.owner.photoSetCache.remove(this.operation.getAlbum().getAlbumId());
                    this.owner.photoListLoader.invalidate(this.owner.userId);
                    break;
                case SET_PRIMARY_PHOTO:
                    this.owner.photoSetCache.remove(this.operation.getAlbum().getAlbumId());
                    break;
                case CREATE:
                    this.owner.albumCache.invalidate(this.owner.userId);
                    // With no photoset in the response, only the album list is invalidated.
                    // Otherwise the new set is cached, and the title is mapped to the server id in
                    // remoteIdMap and passed with that id to applyAlbumId.
                    if (obj != null) {
                        FlickrPhotoSet flickrPhotoSet = (FlickrPhotoSet) obj;
                        this.owner.photoSetCache.store(flickrPhotoSet, date);
                        this.owner.photoContextSetCache.invalidateAll(this.operation.getAlbum().getPhotoIds());
                        album = new AlbumOperation(album.getDate(), album.getType(), flickrPhotoSet.getId(), album.getSourceAlbumId(), album.getTitle(), album.getDescription(), album.getPayload(), album.getPhotoIds());
                        this.owner.remoteIdMap.put(this.operation.getAlbum().getTitle(), flickrPhotoSet.getId());
                        AlbumSyncer.applyAlbumId(this.owner, album.getTitle(), flickrPhotoSet.getId(), 0);
                        break;
                    }
                    break;
                case ADD_PHOTO:
                    this.owner.albumCache.invalidate(this.owner.userId);
                    this.owner.photoSetCache.remove(this.operation.getAlbum().getAlbumId());
                    this.owner.photoListLoader.invalidate(this.owner.userId);
                    this.owner.photoContextSetCache.invalidateAll(this.operation.getAlbum().getPhotoIds());
                    break;
                default:
                    break;
            }
        }
        for (AlbumOperationListener listener : this.owner.listeners) {
            this.owner.handler.post(new StatusNotifyRunnable(this, listener, album, i));
        }
        // This is posted after the status notices, so the handler runs them before the next
        // operation starts.
        this.owner.handler.post(new CompletionRunnable(this));
    }
}
