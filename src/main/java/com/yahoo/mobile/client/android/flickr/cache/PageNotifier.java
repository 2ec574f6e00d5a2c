package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

/** Notifies a caller of results on the handler's thread. */
final class PageNotifier implements Runnable {
    /** Listener to be notified. */
    private BatchListener listener;
    /** Page request number. */
    private int page;
    /** Flickr returned cursor, if any. */
    private FlickrCursor cursor;
    /** Request results, if any. */
    private Object[] results;
    /** Result code. */
    private int resultCode;

    /**
     * Creates an instance of the notifier.
     * 
     * @param owner Parent caller with the result listeners.
     * @param listener Listener to be notified of the results, whether successful or otherwise.
     * @param page The request page.
     * @param cursor The Flickr returned cursor.
     * @param results The newly processed results.
     * @param resultCode Result code of the request.
     */
    PageNotifier(PendingFetch owner, BatchListener listener, int page, FlickrCursor cursor,
            Object[] results, int resultCode) {
        // The owner is not kept; the page comes from the constructor argument.
        this.listener = listener;
        this.page = page;
        this.cursor = cursor;
        this.results = results;
        this.resultCode = resultCode;
    }

    /** {@inheritDoc} */
    @Override
    public final void run() {
        // This runs on the thread of the handler it was posted to, with the values captured when
        // it was posted.
        listener.onPageLoaded(page, cursor, results, resultCode);
    }
}
