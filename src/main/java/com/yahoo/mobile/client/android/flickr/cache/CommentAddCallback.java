/*
 * Receives the network result of one queued comment operation for CommentQueue. On success it
 * refreshes the photo's info through photoInfoCache and leaves the cache update, pending cleanup
 * and notifications to CommentAddResultCallback. On failure it drops the comment from its photo's
 * pending list and stops.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;
import java.util.List;

/**
 * Callback which receives notifications regarding comment add / remove operations
 * It tracks completion of the operation and update the comment store, removing from pending queue if needed
 */
final class CommentAddCallback implements ResultCallback<FlickrComment>
{
    /**
     * The queue whose pending map, caches, handler and listeners this callback updates.
     */
    final CommentQueue owner;
    final String photoId;
    final PendingPhotoComment comment;

    CommentAddCallback(CommentQueue owner, String photoId, PendingPhotoComment comment)
    {
        this.owner = owner;
        this.photoId = photoId;
        this.comment = comment;
    }

    @Override
    public final void onResult(FlickrComment comment,
                               FlickrCursor cursor,
                               Date refreshTime,
                               int errorCode)
    {
        final CommentQueue queue = owner;
        final FlickrComment resultComment = comment;
        // errorCode 0 means the request succeeded. The server's comment and refresh time are
        // carried into the follow-up callback, which runs once the photo info has loaded.
        if (errorCode == 0) {
            queue.photoInfoCache.getOrLoad(photoId, true, new CommentAddResultCallback(this, resultComment, refreshTime));
            return;
        }

        // Failure path: the operation is no longer pending. The photo's list is dropped once it is
        // empty, so getPendingComments returns null rather than an empty list.
        final List<PendingPhotoComment> pending = owner.pending.get(this.comment.getPhotoId());
        if (pending != null) {
            pending.remove(this.comment);
            if (pending.size() == 0) {
                owner.pending.remove(this.comment.getPhotoId());
            }
        }

        if (errorCode != 0 || comment == null) {
            return;
        }

        owner.photoCommentLoader.invalidate(this.comment.getPhotoId());
        switch (CommentOpMapping.ordinalMap[this.comment.commentId - 1]) {
            case 1:
                owner.commentCache.prependComment(this.comment.getPhotoId(), comment);
                break;

            case 2:
                CommentQueue queue1 = owner;
                queue1.commentCache.removeComment(this.comment.getPhotoId(), comment);
                break;

            case 3:
                CommentQueue queue2 = owner;
                queue2.commentCache.replaceComment(this.comment.getPhotoId(), comment);
                break;

            default:
                throw new IllegalStateException("Invalid operation");
        }

        for (CommentQueueListener listener : owner.listeners) {
            owner.handler.post(new NotifyCommentTask(owner, listener, this.comment, comment));
        }

        for (CommentAddListener observer : this.comment.observers) {
            owner.handler.post(new NotifyCommentResultTask(owner, observer, this.comment, comment, refreshTime, errorCode));
        }
    }
}
