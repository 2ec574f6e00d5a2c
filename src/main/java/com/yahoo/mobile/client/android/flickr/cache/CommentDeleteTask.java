/*
 * Network request that deletes a comment for a PendingPhotoComment. Its parse step yields null, so
 * it carries no comment back.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class CommentDeleteTask extends FlickrRequest
{
    public final PendingPhotoComment comment;

    public CommentDeleteTask(CommentQueue queue, PendingPhotoComment comment) {
        this.comment = comment;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        // Passes the pending comment's authorNsid field as the only identifier.
        return flickr.deleteComment(comment.authorNsid, listener);
    }

    @Override
    public final boolean equals(Object other) {
        if(other == this) {
            return true;
        }

        if(other == null || !(other instanceof CommentDeleteTask)) {
            return false;
        }

        // Equal only when wrapping the very same pending comment object; hashCode delegates to
        // that comment to match.
        return ((CommentDeleteTask)other).comment == comment;
    }

    @Override
    public final int hashCode() {
        return comment.hashCode();
    }

    @Override
    public final Object parse(FlickrResponseListener listener) {
        return null;
    }

    @Override
    public final boolean shouldCache() {
        return true;
    }

    @Override
    public final String getName() {
        return "FlickrCommentDelete";
    }
}
