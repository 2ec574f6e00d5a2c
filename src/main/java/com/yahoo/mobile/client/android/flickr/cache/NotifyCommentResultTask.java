/*
 * Holds the outcome of a comment operation for one CommentAddListener: the pending comment, the
 * server comment, the refresh time and the result code. It is posted on the CommentQueue handler
 * once per observer of the comment.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrComment;

import java.util.Date;

final class NotifyCommentResultTask implements Runnable
{
    private FlickrComment result;
    private Date date;
    private int resultCode;
    private CommentAddListener target;
    private PendingPhotoComment comment;

    NotifyCommentResultTask(CommentQueue queue, CommentAddListener observer, PendingPhotoComment comment, FlickrComment result, Date date, int errorCode)
    {
        this.target = observer;
        this.comment = comment;
        this.result = result;
        this.date = date;
        this.resultCode = errorCode;
    }

    @Override
    public final void run()
    {

    }
}
