/*
 * Network request that posts a new comment on a photo, built from a PendingPhotoComment's photo
 * id, content, text and permalink. Its parse step returns the comment read by the response
 * listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class CommentAddTask extends FlickrRequest
{
    private PendingPhotoComment comment;

    public CommentAddTask(CommentQueue commentQueue, PendingPhotoComment pendingComment) {
        this.comment = pendingComment;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        return flickr.addComment(comment.photoId, comment.content, comment.commentText, comment.permalink, listener);
    }

    @Override
    public final boolean equals(Object other) {
        if(other == this) {
            return true;
        }

        if(other == null || !(other instanceof CommentAddTask)) {
            return false;
        }

        // Equality is identity of the pending comment, so two tasks wrapping the same operation
        // count as the same request. hashCode follows the comment to stay consistent with this.
        return ((CommentAddTask)other).comment == comment;
    }

    @Override
    public final int hashCode() {
        return comment.hashCode();
    }

    @Override
    public final Object parse(FlickrResponseListener listener) {
        return listener.getComment();
    }

    @Override
    public final boolean shouldCache() {
        return true;
    }

    @Override
    public final String getName() {
        return "FlickrCommentAdd";
    }
}
