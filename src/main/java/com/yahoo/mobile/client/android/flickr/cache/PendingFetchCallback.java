package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.flickr.cache.request.RequestBuilder;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

/** Callback for completed Flickr requests. Notifies all listeners. */
final class PendingFetchCallback implements ResultCallback {
    /** Pending fetch that issued the request. */
    private PendingFetch pending;

    /**
     * Creates an instance of the Flickr fetch request dispatcher.
     * 
     * @param pending The call requesting a fresh batch.
     */
    PendingFetchCallback(PendingFetch pending) {
        this.pending = pending;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("rawtypes")
    @Override
    public final void onResult(Object result, FlickrCursor cursor, Date requestDate, int resultCode) {
        Object[] array = (Object[])result;

        if (resultCode == 0) {
            // First successful response of a refresh, purge the cache's stale data.
            if (pending.refresh && !pending.cleared) {
                pending.cleared = true;
                // The purge happens before the store below, so the fresh page and cursor are not
                // wiped right after they are saved.
                pending.owner.purge(pending.key.request.type);
            }

            // Save data and cursor to cache.
            Request request = new RequestBuilder(pending.key.request.type)
                    .setPage(pending.page)
                    .setPageSize(pending.owner.getPageSize())
                    .build();

            pending.owner.storeResults(new QueryKey(request), array, requestDate);
            pending.owner.storeCursor(pending.key.request.type, pending.page, cursor, requestDate);
        }

        // onLoaded runs even on failure, so listeners always get called once the fetch completes.
        pending.onLoaded(array, cursor, resultCode);
    }
}
