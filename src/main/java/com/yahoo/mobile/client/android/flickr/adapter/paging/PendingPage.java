package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.cache.BatchListener;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;

/**
 * When a page is requested, an instance of this class is created to hold callback.
 */
final class PendingPage<T> {
    /**
     * Kept so the callback can be unregistered from the page cache under the same request.
     */
    Request request;
    BatchListener<T> callback;
}
