package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

/**
 * Simple cache entry holding a string and its timestamp
 */
final class StringEntry {
    /**
     * The value of the entry
     */
    String key;

    /**
     * The last cache time for this entry, or null if unknown
     */
    Date date;

    /**
     * The cache argument is accepted but not stored; key and date start as null.
     */
    private StringEntry(AlbumGuestPassCache cache) {
    }

    StringEntry(AlbumGuestPassCache cache, byte marker) {
        this(cache);
    }
}
