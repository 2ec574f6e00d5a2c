/*
 * Runnable that holds one finished result, with its data, cursor, date and status. When posted and
 * run, it passes all four to a single ResultCallback; the owner queue is not stored.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class ResultNotifier implements Runnable {
    private Object data;
    private Date date;
    private FlickrCursor cursor;
    private ResultCallback callback;
    private int status;

    ResultNotifier(final RequestQueue owner, final ResultCallback callback, final Object data, final FlickrCursor cursor,
                   final Date date, final int status) {
        this.callback = callback;
        this.data = data;
        this.cursor = cursor;
        this.date = date;
        this.status = status;
    }

    @Override
    public final void run() {
        callback.onResult(data, cursor, date, status);
    }
}
