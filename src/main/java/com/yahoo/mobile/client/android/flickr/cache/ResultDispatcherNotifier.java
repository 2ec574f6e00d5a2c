/*
 * A Runnable that carries one batch of results to a BatchListener. The constructor captures the
 * cursor, results and result code, and run passes them on together with the owning dispatcher's
 * request page. The page is read only when run executes, so a change to owner.request between
 * construction and running changes the page that is reported.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

/** Notifies a caller of results on the handler's thread. */
final class ResultDispatcherNotifier implements Runnable {
    /** Owner of the batched result callback. */
    private ResultDispatcher owner;
    /** Listener to be notified. */
    private BatchListener listener;
    /** Flickr returned cursor, if any. */
    private FlickrCursor cursor;
    /** Request results, if any. */
    private Object[] results;
    /** Result code. */
    private int resultCode;

    /**
     * Creates an instance of the notifier.
     * 
     * @param owner Data/cursor callback parent with the result listeners.
     * @param listener Listener to be notified of the results, whether successful or otherwise.
     * @param cursor The Flickr returned cursor.
     * @param results The newly processed results.
     * @param resultCode Result code of the request.
     */
    ResultDispatcherNotifier(ResultDispatcher owner, BatchListener listener, FlickrCursor cursor,
            Object[] results, int resultCode) {
        this.owner = owner;
        this.listener = listener;
        this.cursor = cursor;
        this.results = results;
        this.resultCode = resultCode;
    }

    /** {@inheritDoc} */
    @Override
    public final void run() {
        // The page reported to the listener is the request's page, read from the dispatcher at
        // run time, not a page number carried by the notifier.
        listener.onPageLoaded(owner.request.page, cursor, results, resultCode);
    }
}
