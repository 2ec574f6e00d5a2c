/*
 * Immutable record of one pending tag change for a photo, built either directly or through the two
 * factories, which fill the fields they do not need with null or zero.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.Uri;

import java.util.Date;

/**
 * A tag or person-tag change to send for a photo, queued until it can be sent. The photo is named
 * by its id, or, while it is still uploading, by the upload's file uri and last-modified time.
 */
public final class PersonTagAction {
    /** When the change was made. */
    public final Date id;
    public final TagOperationType type;
    public final String photoId;
    public final Uri fileUri;
    /**
     * Both factories set this to 0 and fileUri to null, so the photo is named by photoId only.
     */
    public final long timestamp;
    /** The tag text, or the id of the person for the person-tag kinds. */
    public final String tag;
    /**
     * Left 0 by both factories; removeTag carries the person id as a string in tag instead.
     */
    public final int personId;
    public final int x;
    public final int y;
    /**
     * Set to 0 by both factories, together with x and y.
     */
    public final int extra;

    public PersonTagAction(Date id, TagOperationType type, String photoId, Uri fileUri, long timestamp,
            String tag, int personId, int x, int y, int extra) {
        this.id = id;
        this.type = type;
        this.photoId = photoId;
        this.fileUri = fileUri;
        this.timestamp = timestamp;
        this.tag = tag;
        this.personId = personId;
        this.x = x;
        this.y = y;
        this.extra = extra;
    }

    /** Adds the tag text to an uploaded photo. */
    public static PersonTagAction create(Date date, String photoId, String tag) {
        return new PersonTagAction(date, TagOperationType.ADD_TAG, photoId, null, 0L, tag, 0, 0, 0, 0);
    }

    /** Removes the tag of a person from an uploaded photo. */
    public static PersonTagAction removeTag(Date date, String photoId, String personId) {
        return new PersonTagAction(date, TagOperationType.REMOVE_PERSON_TAG, photoId, null, 0L, personId, 0, 0, 0, 0);
    }
}
