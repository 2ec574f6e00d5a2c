package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

/**
 * This class is a structure that characterizes the various group photo-pool
 * operations and holds their parameters.
 */
public final class GroupOp {
    /**
     * All fields are final, so an operation is immutable; a change in payload needs a new
     * instance.
     */
    private final Date date;
    private final GroupOpType type;
    private final Object payload;
    private final String photoId;

    /**
     * Creates an operation.
     *
     * @param timestamp the time of the operation
     * @param operation the type of the operation
     * @param photo the group identifier
     * @param payload the payload for the operation, a photo id or an upload reference
     */
    public GroupOp(final Date timestamp, GroupOpType operation, String photo, final Object payload) {
        this.date = timestamp;
        this.type = operation;
        this.photoId = photo;
        this.payload = payload;
    }

    /**
     * Returns the date of this operation.
     *
     * @return date of operation
     */
    public final Date getDate() {
        return this.date;
    }
    
    /**
     * This method returns the operation type.
     *
     * @return the operation type
     */
    public final GroupOpType getType() {
        return this.type;
    }

    /**
     * This method returns the group identifier of the operation.
     *
     * @return the group identifier
     */
    public final String getPhotoId() {
        return photoId;
    }

    /**
     * Queries for a payload of type string
     *
     * @return any payload of type String, else NULL
     */
    public final String getStringPayload() {
        // Returns null for a null payload and for an upload reference alike.
        return ( this.payload instanceof String ? ( String )this.payload : null );
    }

    /**
     * Checks whether the payload is an upload reference.
     *
     * @return TRUE if the payload is a PhotoReference, else FALSE
     */
    public final boolean hasUploadPayload() {
        // False for a null payload.
        return ( this.payload instanceof PhotoReference );
    }

    /**
     * Queries payload for an upload reference.
     *
     * @return NULL if this isn't an upload payload, else the upload payload
     */
    public final PhotoReference getUploadPayload() {
        return ( this.payload instanceof PhotoReference ? ( PhotoReference )this.payload : null );
    }
    
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof GroupOp)) {
            return false;
        }

        GroupOp other = ( GroupOp )o;

        // Two fields that are both null count as equal; type is compared by identity, which is
        // correct for enum constants.
        return ( ( ( other.date == null && this.date == null ) || ( other.date != null && this.date != null && other.date.equals( this.date ) ) ) &&
                ( other.type == this.type ) &&
                ( ( other.photoId == null && this.photoId == null ) || ( other.photoId != null && this.photoId != null && other.photoId.equals( this.photoId ) ) ) &&
                ( ( other.payload == null && this.payload == null ) || ( other.payload != null && this.payload != null && other.payload.equals( this.payload ) ) ) );
    }

    @Override
    public final int hashCode() {
        // A plain sum, so swapped field values hash alike; equals still tells them apart.
        int result = 0;

        result += this.type == null ? 0 : this.type.hashCode();
        result += this.photoId == null ? 0 : this.photoId.hashCode();
        result += this.payload == null ? 0 : this.payload.hashCode();
        result += this.date == null ? 0 : this.date.hashCode();

        return result;
    }
}
