/*
 * Sends an add operation for a PendingComment: addGroupComment gets the photo id, then the
 * commentId and content fields, which for an add hold the comment text and the reply id. parse
 * returns the comment the response carries.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class GroupCommentAddRequest extends FlickrRequest<FlickrComment> {
    private PendingComment pending;

    public GroupCommentAddRequest(CommentManager postCache, PendingComment pending) {
        super();
        this.pending = pending;
    }

    @Override
    public final long execute(Flickr client, FlickrResponseListener listener) {
        return client.addGroupComment(pending.photoId, pending.commentId, pending.content, listener);
    }

    @Override
    public final boolean equals(Object o) {
        // Requests are equal only when they wrap the same PendingComment instance, so separately
        // queued adds with identical text stay distinct.
        if (o == this) return true;
        if (o == null || !(o instanceof GroupCommentAddRequest)) return false;
        GroupCommentAddRequest addCommentRequest = (GroupCommentAddRequest)o;
        return addCommentRequest.pending == pending;
    }

    @Override
    public final int hashCode() {
        return pending.hashCode();
    }

    @Override
    public final FlickrComment parse(FlickrResponseListener descriptor) {
        return descriptor.getComment();
    }

    @Override
    public final boolean shouldCache() {
        return true;
    }

    @Override
    public final String getName() {
        return "FlickrGroupCommentAdd";
    }
}
