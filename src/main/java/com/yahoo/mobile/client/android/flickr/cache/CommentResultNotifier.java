/*
 * Runnable that finishComment posts once per result callback on the pending comment, for every
 * finished operation whether it succeeded or failed.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrComment;

import java.util.Date;

final class CommentResultNotifier implements Runnable {
    private CommentResultListener callback;
    private PendingComment pending;
    private FlickrComment comment;
    private Date date;
    /**
     * The code received from the request, or 0 when the group reload path finished the operation.
     */
    private int resultCode;

    CommentResultNotifier(CommentManager postCache, CommentResultListener callback, PendingComment pending, FlickrComment comment,
            Date date, int resultCode) {
        super();
        this.callback = callback;
        this.pending = pending;
        this.comment = comment;
        this.date = date;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
    }
}
