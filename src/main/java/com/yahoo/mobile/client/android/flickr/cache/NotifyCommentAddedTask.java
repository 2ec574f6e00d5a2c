package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Passes a queued edit to one listener.
 */
final class NotifyCommentAddedTask implements Runnable {
    private CommentListener2 listener;
    private String photoId;
    private PendingComment2 comment;

    NotifyCommentAddedTask(CommentQueue owner, CommentListener2 listener, String photoId, PendingComment2 comment)
    {
        this.listener = listener;
        this.photoId = photoId;
        this.comment = comment;
    }

    @Override
    public final void run() {
        listener.onCommentAdded(comment);
    }
}
