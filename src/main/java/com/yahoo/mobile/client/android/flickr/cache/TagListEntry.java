package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import java.util.Date;

/**
 * Cache entry stores a tag list and the timestamp when the data was received
 */
final class TagListEntry {
    FlickrTag[] tags; // Null if the entry has not yet been filled
    Date date; // Null if the date was not known

    private TagListEntry(PhotoTagListCache cache) {
    }

    TagListEntry(PhotoTagListCache cache, byte marker) {
        this(cache);
    }
}
