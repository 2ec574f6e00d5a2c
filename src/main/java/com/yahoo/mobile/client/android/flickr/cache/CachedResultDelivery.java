/*
 * Delivers a cached result to one listener as a posted task, so getOrLoad returns before the
 * listener runs. It reports the request's page, the stored cursor (possibly null) and the items,
 * with error code zero.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

final class CachedResultDelivery implements Runnable
{
    // Runtime
    private BatchListener callback;
    private Request request;

    private FlickrCursor cursor;
    private Object[] items;

    CachedResultDelivery(final BaseFlickrRequest parent, final BatchListener callback,
            final Request request, final FlickrCursor cursor, final Object[] items)
    {
        this.callback = callback;
        this.request = request;
        this.cursor = cursor;
        this.items = items;
    }

    @Override
    public final void run()
    {
        // Notify the initial listener
        callback.onPageLoaded(request.page, cursor, items, 0);
    }
}
