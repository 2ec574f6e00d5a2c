/*
 * Runnable that editComment posts once per listener as soon as an edit is queued; run hands the
 * pending comment, itself a FlickrComment, to onCommentChanged.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class CommentPostNotifier implements Runnable {
    private CommentListener listener;
    private String key;
    private PendingComment pending;

    CommentPostNotifier(CommentManager comment, CommentListener listener, String key, PendingComment pending) {
        super();
        this.listener = listener;
        this.key = key;
        this.pending = pending;
    }

    @Override
    public final void run() {
        listener.onCommentChanged(pending);
    }
}
