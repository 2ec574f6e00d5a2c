/*
 * Runnable that finishComment posts to the manager's handler, one per registered listener, after
 * an operation succeeds; it holds that listener, the pending operation and the comment the server
 * returned for it.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrComment;

final class CommentEventNotifier implements Runnable {
    private CommentListener listener;
    private PendingComment pending;
    private FlickrComment comment;

    CommentEventNotifier(CommentManager manager, CommentListener listener, PendingComment pending, FlickrComment comment) {
        super();
        this.listener = listener;
        this.pending = pending;
        this.comment = comment;
    }

    @Override
    public final void run() {
    }
}
