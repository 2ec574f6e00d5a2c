/*
 * Static helper only; the private constructor prevents instances.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

/**
 * Decides whether the paging cursor that came with a page of results is worth keeping.
 */
final class PageCursors {

    private PageCursors() {
    }

    /** @return true for a cursor that came with a real page (page 0 or later) */
    static boolean isValid(int page, FlickrCursor cursor) {
        // A negative page fails even with a cursor present: page -1 gives false, while page 0 with
        // a cursor gives true.
        return cursor != null && page >= 0;
    }
}
