/*
 * Posted once per CommentQueue listener after a comment operation completes. When run, it calls
 * onCommentRemoved with the photo id, whatever the operation was, and passes neither the pending
 * nor the server comment.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrComment;

final class NotifyCommentTask implements Runnable
{
    private FlickrComment result;
    private CommentQueueListener listener;
    private PendingPhotoComment comment;

    NotifyCommentTask(CommentQueue queue, CommentQueueListener listener, PendingPhotoComment comment, FlickrComment result)
    {
        this.listener = listener;
        this.comment = comment;
        this.result = result;
    }

    @Override
    public final void run()
    {
        listener.onCommentRemoved(comment.getPhotoId());
    }
}
