package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

/** Wrapped string result. */
public final class TimestampedIds {
    /** (ID, ID, ID...) */
    final String[] ids;
    /** Associated time. */
    final Date timestamp;

    /**
     * Creates an instance of the wrapped string result.
     * 
     * @param ids Array of string IDs.
     * @param timestamp Request time.
     */
    public TimestampedIds(String[] ids, Date timestamp) {
        // The array is kept by reference, so later changes to it by the caller show through.
        this.ids = ids;
        this.timestamp = timestamp;
    }
}
