/*
 * Callback that receives one loaded page: its number, cursor, items and error code.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

public interface BatchListener<R> {
    void onPageLoaded(int currentPage, FlickrCursor cursor, R[] value, int errorCode);
}
