/*
 * Pairs a paging cursor with the date it was stored, as one cache entry value.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

public final class CursorEntry {
    final FlickrCursor cursor;
    final Date date;

    public CursorEntry(FlickrCursor cursor, Date date) {
        this.cursor = cursor;
        this.date = date;
    }
}
