/*
 * Immutable value describing one queued album change: its kind, target album, optional source
 * album key, title, description, payload and photo ids. The static factories fill only the fields
 * each kind uses and leave the rest null. The payload is either a photo id string or a
 * PhotoReference for a photo still to be uploaded, and the typed getters tell the two apart. To
 * change a field, a new instance is built with the package-private constructor; the syncer does
 * this when a remote album id or an uploaded photo id becomes known.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.Uri;

import java.util.Date;
import java.util.List;

public final class AlbumOperation {
    private final Date date;
    private final AlbumOperationType type;
    private final String albumId;
    private final String sourceAlbumId;
    private final String title;
    private final String description;
    private final Object payload;
    private final List<String> photoIds;

    /**
     * The title is stored both as the title and as the source album id, so later ops can refer to
     * the not-yet-created album by that title. The payload is an existing photo id.
     */
    public static AlbumOperation newCreate(Date date, String title, String description, String photoId) {
        return new AlbumOperation(date, AlbumOperationType.CREATE, null, title, title, description, photoId, null);
    }

    /**
     * Same as newCreate, but the payload is a PhotoReference built from the local uri and size, so
     * the op waits for that upload before it is sent.
     */
    public static AlbumOperation newCreateWithUpload(Date date, String title, String description, Uri photoUri, long size) {
        return new AlbumOperation(date, AlbumOperationType.CREATE, null, title, title, description, new PhotoReference(photoUri, size), null);
    }

    public static AlbumOperation newRemove(Date date, String albumId) {
        return new AlbumOperation(date, AlbumOperationType.REMOVE, albumId, null, null, null, null, null);
    }

    /**
     * Targets a known album id; the new title goes into title and sourceAlbumId stays null.
     */
    public static AlbumOperation newEditMeta(Date date, String albumId, String title, String description) {
        return new AlbumOperation(date, AlbumOperationType.EDIT_META, albumId, null, title, description, null, null);
    }

    public static AlbumOperation newAddPhotos(Date date, String albumId, List<String> photoIds) {
        return new AlbumOperation(date, AlbumOperationType.ADD_PHOTO, albumId, null, null, null, null, photoIds);
    }

    /**
     * Adds one local photo, still to be uploaded, to a known album; photoIds stays null.
     */
    public static AlbumOperation newAddPhotoUpload(Date date, String albumId, Uri photoUri, long size) {
        return new AlbumOperation(date, AlbumOperationType.ADD_PHOTO, albumId, null, null, null, new PhotoReference(photoUri, size), null);
    }

    /**
     * The From variants name the album only by its source key, the title given at creation.
     * albumId stays null until the syncer maps the key to a remote id.
     */
    public static AlbumOperation newAddPhotosFrom(Date date, String sourceAlbumId, List<String> photoIds) {
        return new AlbumOperation(date, AlbumOperationType.ADD_PHOTO, null, sourceAlbumId, null, null, null, photoIds);
    }

    public static AlbumOperation newAddPhotoUploadFrom(Date date, String sourceAlbumId, Uri photoUri, long size) {
        return new AlbumOperation(date, AlbumOperationType.ADD_PHOTO, null, sourceAlbumId, null, null, new PhotoReference(photoUri, size), null);
    }

    public static AlbumOperation newRemovePhotos(Date date, String albumId, List<String> photoIds) {
        return new AlbumOperation(date, AlbumOperationType.REMOVE_PHOTOS, albumId, null, null, null, null, photoIds);
    }

    /**
     * Package-private so the syncer can copy an op with one field replaced; every argument is
     * stored as given, including the photo id list.
     */
    AlbumOperation(Date date, AlbumOperationType type, String albumId, String sourceAlbumId, String title, String description, Object payload, List<String> photoIds) {
        this.date = date;
        this.type = type;
        this.albumId = albumId;
        this.sourceAlbumId = sourceAlbumId;
        this.title = title;
        this.description = description;
        this.payload = payload;
        this.photoIds = photoIds;
    }

    public final Date getDate() {
        return this.date;
    }

    public final AlbumOperationType getType() {
        return this.type;
    }

    public final String getAlbumId() {
        return this.albumId;
    }

    public final String getSourceAlbumId() {
        return this.sourceAlbumId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    /**
     * Returns the payload only when it is a String, such as a photo id set after an upload; a
     * PhotoReference payload yields null.
     */
    public final String getPayloadString() {
        return (this.payload instanceof String) ? (String) this.payload : null;
    }

    /**
     * True while the payload is still a PhotoReference, that is, until the photo has been replaced
     * by its uploaded id.
     */
    public final boolean hasUploadPayload() {
        return this.payload instanceof PhotoReference;
    }

    public final PhotoReference getUploadPayload() {
        if (this.payload instanceof PhotoReference) {
            return (PhotoReference) this.payload;
        }
        return null;
    }

    public final Object getPayload() {
        return this.payload;
    }

    public final List<String> getPhotoIds() {
        return this.photoIds;
    }

    /**
     * Compares date, type, album id, title, description, payload and photo ids, with two nulls
     * counting as equal. sourceAlbumId is not compared, so two ops that differ only there are
     * equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (!(obj instanceof AlbumOperation)) {
                return false;
            }
            AlbumOperation other = (AlbumOperation) obj;
            // Null-safe field check: it fails when exactly one side is null, or when both are set
            // and unequal.
            if ((other.date != null || this.date != null) && (other.date == null || this.date == null || !other.date.equals(this.date))) {
                return false;
            }
            if (other.type != this.type) {
                return false;
            }
            if ((other.albumId != null || this.albumId != null) && (other.albumId == null || this.albumId == null || !other.albumId.equals(this.albumId))) {
                return false;
            }
            if ((other.title != null || this.title != null) && (other.title == null || this.title == null || !other.title.equals(this.title))) {
                return false;
            }
            if ((other.description != null || this.description != null) && (other.description == null || this.description == null || !other.description.equals(this.description))) {
                return false;
            }
            if ((other.payload != null || this.payload != null) && (other.payload == null || this.payload == null || !other.payload.equals(this.payload))) {
                return false;
            }
            if ((other.photoIds != null || this.photoIds != null) && (other.photoIds == null || this.photoIds == null || !other.photoIds.equals(this.photoIds))) {
                return false;
            }
        }
        return true;
    }
}
