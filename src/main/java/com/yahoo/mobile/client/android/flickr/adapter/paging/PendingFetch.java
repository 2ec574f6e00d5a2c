package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.cache.RequestCallback;
import com.yahoo.mobile.client.android.flickr.data.ContentSource;

/**
 * Section fetch still running for a {@link DateModeAdapter}: the content source it was
 * started with and its callback.
 *
 * @see DateModeAdapter
 */
final class PendingFetch {
    /**
     * The source the fetch started with, which cancelFetch needs even after the adapter's index
     * has been replaced.
     */
    public final ContentSource dateIndex;
    public final RequestCallback callback;

    PendingFetch(ContentSource dateIndex, RequestCallback callback) {
        this.dateIndex = dateIndex;
        this.callback = callback;
    }
}
