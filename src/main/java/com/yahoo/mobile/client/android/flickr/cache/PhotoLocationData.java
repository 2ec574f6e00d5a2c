/*
 * Immutable record of a location change, carrying coordinates as doubles with an integer accuracy,
 * a place id and a context string; all fields are set once in the constructor.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.Uri;

import java.util.Date;

/**
 * A location to set on a photo, queued until it can be sent. The photo is named by its id, or,
 * while it is still uploading, by the upload's file uri and last-modified time.
 */
public final class PhotoLocationData {
    /** When the change was made. */
    public final Date id;
    public final String photoId;
    public final Uri fileUri;
    public final long timestamp;
    public final double latitude;
    public final double longitude;
    public final int accuracy;
    public final String placeId;
    public final String context;

    /**
     * No argument is checked, so nulls and any coordinate values are stored as given.
     */
    public PhotoLocationData(Date id, String photoId, Uri fileUri, long timestamp, double latitude,
            double longitude, int accuracy, String placeId, String context) {
        this.id = id;
        this.photoId = photoId;
        this.fileUri = fileUri;
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.placeId = placeId;
        this.context = context;
    }
}
