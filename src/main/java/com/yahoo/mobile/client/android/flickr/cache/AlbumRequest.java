/*
 * Turns one queued AlbumOperation into a single Flickr album call. execute chooses the Flickr
 * method by operation type and passes the response listener through, parse reads a photoset back
 * only for CREATE, and getName gives a fixed label per type. Two requests are equal only when they
 * hold the very same operation object, and the hash comes from that object, so equal requests
 * always share a hash.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class AlbumRequest extends FlickrRequest<Object> {
    /**
     * The operation this request sends. It is set once and read by every method, so it must not be
     * null.
     */
    private AlbumOperation operation;

    @Override
    public final Object parse(FlickrResponseListener flickrResponseListener) {
        switch (this.operation.getType()) {
            case CREATE:
                return flickrResponseListener.getPhotoset();
            default:
                return null;
        }
    }

    /**
     * The syncer argument is not kept; only the operation is stored.
     */
    public AlbumRequest(AlbumSyncer albumSyncer, AlbumOperation albumOperation) {
        this.operation = albumOperation;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener flickrResponseListener) {
        String join;
        switch (this.operation.getType()) {
            case CREATE:
                return flickr.createPhotoSet(this.operation.getTitle(), this.operation.getDescription(), this.operation.getPayloadString(), flickrResponseListener);
            case REMOVE:
                return flickr.deletePhotoSet(this.operation.getAlbumId(), flickrResponseListener);
            case ADD_PHOTO:
                // Photo ids take priority over the payload: ids "12" and "34" become "12,34". With
                // no ids the raw payload string is sent, and with neither the call gets null.
                join = null;
                if (this.operation.getPhotoIds() != null) {
                    join = TextUtils.join(",", this.operation.getPhotoIds());
                } else if (this.operation.getPayloadString() != null) {
                    join = this.operation.getPayloadString();
                }
                return flickr.addPhotosToAlbum(join, this.operation.getAlbumId(), flickrResponseListener);
            case EDIT_META:
                return flickr.editMetaPhotoSet(this.operation.getAlbumId(), this.operation.getTitle(), flickrResponseListener);
            case EDIT_PHOTOS:
                String str = AlbumSyncer.TAG;
                return -1;
            case REMOVE_PHOTOS:
                // Unlike ADD_PHOTO there is no payload fallback, so missing ids send null.
                join = this.operation.getPhotoIds() != null ? TextUtils.join(",", this.operation.getPhotoIds()) : null;
                return flickr.removePhotosFromAlbum(join, this.operation.getAlbumId(), flickrResponseListener);
            case REORDER_PHOTOS:
                return -1;
            case SET_PRIMARY_PHOTO:
                return flickr.setAlbumPrimaryPhoto(this.operation.getAlbumId(), this.operation.getPayloadString(), flickrResponseListener);
            default:
                str = AlbumSyncer.TAG;
                new StringBuilder("Unhandled album op: ").append(this.operation.getType());
                return 0;
        }
    }

    @Override
    public final String getName() {
        switch (this.operation.getType()) {
            case CREATE:
                return "FlickrAlbumCreate";
            case REMOVE:
                return "FlickrAlbumRemove";
            case ADD_PHOTO:
                return "FlickrAlbumAddPhoto";
            case EDIT_META:
                return "FlickrAlbumEditMeta";
            case EDIT_PHOTOS:
                return "FlickrAlbumEditPhotos";
            case REMOVE_PHOTOS:
                return "FlickrAlbumRemovePhotos";
            case REORDER_PHOTOS:
                return "FlickrAlbumReorderPhotos";
            case SET_PRIMARY_PHOTO:
                return "FlickrAlbumSetPrimaryPhoto";
            default:
                return null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Comparing the operation by identity keeps equals consistent with hashCode below, which
        // hashes that same object.
        if (obj == this) {
            return true;
        }
        if (obj == null || !(obj instanceof AlbumRequest)) {
            return false;
        }
        return ((AlbumRequest) obj).operation == this.operation;
    }

    @Override
    public final int hashCode() {
        return this.operation.hashCode();
    }
}
