package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Defines the types of searches we allow.
 */
public enum SearchType {
    /**
     * The order of constants matters to any code that uses ordinal(); no such use is shown here.
     */
    PHOTO,
    PHOTOS_FOR_TAG,
    PHOTOS_FOR_LOCATION,
    PEOPLE,
    GROUP,
    ALBUM,
}
