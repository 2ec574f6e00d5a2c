/*
 * Carries one page result (cursor, items and error code) from a page request to a BatchListener,
 * which receives it when the runnable runs.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

/**
 * Runnable posted to the handler so the listener is called on that handler's thread; the page
 * goes in as the page argument.
 */
final class PageRequestNotifier implements Runnable {
    private BatchListener listener;
    private int page;
    private FlickrCursor cursor;
    private Object[] items;
    private int errorCode;

    /**
     * The PageRequest argument is not kept; only the values passed here reach the listener.
     */
    PageRequestNotifier(PageRequest page, BatchListener listener, int currentPage, FlickrCursor cursor, Object[] results, int errorCode) {
        this.listener = listener;
        this.page = currentPage;
        this.cursor = cursor;
        // The results array is held by reference, so any later writes to it show up in the
        // delivery.
        this.items = results;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // The page argument is the page given to notifyListeners, not always the request's own
        // page.
        listener.onPageLoaded(this.page, this.cursor, this.items, this.errorCode);
    }
}
