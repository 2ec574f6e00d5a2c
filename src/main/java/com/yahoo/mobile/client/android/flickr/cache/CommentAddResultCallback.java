/*
 * Finishes a successful comment operation once the photo's info has been fetched. It clears the
 * comment from the pending map, applies the server's comment to the comment cache according to the
 * operation, and posts notifications to queue listeners and to the comment's own observers.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrComment;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class CommentAddResultCallback implements ResultListener
{
    private CommentAddCallback parent;

    private FlickrComment result;
    private Date date;

    CommentAddResultCallback(CommentAddCallback callback, FlickrComment comment, Date when)
    {
        this.parent = callback;
        this.result = comment;
        this.date = when;
    }

    @Override
    public final void onResult(Object list, int errorCode)
    {
        // errorCode here comes from the photo-info load, not the comment request. On failure the
        // cached photo info is evicted, but the comment is still applied below.
        if(errorCode != 0) {
            parent.owner.photoInfoCache.evictPhoto(parent.photoId);
        }

        final CommentQueue queue = parent.owner;
        final PendingPhotoComment comment = parent.comment;

        final List<PendingPhotoComment> pendingComments = queue.pending.get(comment.getPhotoId());
        if(pendingComments != null) {
            pendingComments.remove(comment);

            if(pendingComments.size() == 0) {
                queue.pending.remove(comment.getPhotoId());
            }
        }

        // A null server comment ends the work after pending cleanup, leaving the cache and
        // listeners untouched.
        if(result == null) {
            return;
        }

        queue.photoCommentLoader.invalidate(comment.getPhotoId());

        // The operation type is read through CommentOpMapping. For example, commentId 1 reads slot
        // 0, which gives 1, the add case.
        switch(CommentOpMapping.ordinalMap[comment.commentId - 1]) {
            case 1:
                // For an add, the pending comment records the id the server assigned before the
                // comment is prepended to the cache.
                comment.postedId = result.getId();
                queue.commentCache.prependComment(comment.getPhotoId(), result);
                break;

            case 2:
                queue.commentCache.removeComment(comment.getPhotoId(), result);
                break;

            case 3:
                queue.commentCache.replaceComment(comment.getPhotoId(), result);
                break;

            default:
                throw new IllegalStateException("Invalid operation");
        }

        final Iterator<CommentQueueListener> iterator = queue.listeners.iterator();
        while(iterator.hasNext())
        {
            final CommentQueueListener listener = iterator.next();
            queue.handler.post(new NotifyCommentTask(queue, listener, comment, result));
        }

        // Posts one NotifyCommentResultTask per observer from the loop's update step. The code
        // passed is 0 because this callback is only created after the request itself returned 0.
        for(Iterator<CommentAddListener> iterator1 = comment.observers.iterator(); iterator1.hasNext(); queue.handler.post(new NotifyCommentResultTask(queue, iterator1.next(), comment, result, date, 0))) { }
    }
}
