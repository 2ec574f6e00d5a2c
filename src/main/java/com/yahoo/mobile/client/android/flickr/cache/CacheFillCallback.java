/*
 * Runs when a ServiceUrlCache lookup finishes. It drops the request id from the cache's pending
 * set and stores the URL only when the status is 0. It then posts a StringResultNotifier through
 * the cache's handler for every waiting listener, so each listener gets the result and the code
 * even on failure.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class CacheFillCallback implements ResultCallback {
    private ServiceUrlCache cache;
    private PendingResultCallbacks pending;
    private int requestId;

    CacheFillCallback(final ServiceUrlCache cache, final int requestId, final PendingResultCallbacks pending) {
        this.cache = cache;
        this.requestId = requestId;
        this.pending = pending;
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.ResultCallback#onResult(java.lang.Object,
     *        com.yahoo.mobile.client.android.share.flickr.FlickrCursor, java.util.Date, int)
     */
    @Override
    public final void onResult(final Object o, final FlickrCursor cursor, final Date date, final int resultCode) {
        // The data must be a String or null, or this cast throws.
        String result = (String) o;

        // remove from the pending requests
        cache.pending.remove(requestId);

        if (resultCode == 0) {
            cache.put(date, requestId, result);
        }

        for (GroupResultListener cb : pending.callbacks) {
            cache.handler.post(new StringResultNotifier(this, cb, result, resultCode));
        }
    }
}
