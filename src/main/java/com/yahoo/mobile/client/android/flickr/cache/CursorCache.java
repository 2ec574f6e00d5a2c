/*
 * Contract for a paged cache of items. Page loads go through getOrLoad with a listener that
 * unregister can withdraw, and cursors and refresh listeners are keyed by strings.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

public interface CursorCache<R> {
    FlickrCursor getCursor(String key);

    R[] getItems(Request key);

    BatchListener<R> getOrLoad(Request key, boolean forceRefresh, BatchListener<R> listener);

    boolean unregister(Request key, BatchListener<R> listener);

    void register(String key, RefreshListener<R> listener);

    int getPageSize();
}
