/*
 * Callback with no arguments, registered per key through CursorCache.register.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public interface RefreshListener<R> {
    void onRefresh();
}
