/*
 * Handler task posted by CommentQueue.editComment that calls onCommentAdded on one listener with
 * the pending comment. The photo id it stores is not passed to the listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class NotifyCommentAddedTask implements Runnable {
    private CommentQueueListener listener;
    private String photoId;
    private PendingPhotoComment comment;

    NotifyCommentAddedTask(CommentQueue owner, CommentQueueListener listener, String photoId, PendingPhotoComment comment)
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
