/*
 * Sends a delete operation: deleteGroupComment gets the photo id, the comment id and the comment's
 * text from the PendingComment. parse always yields null, so no comment is read from the response.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class GroupCommentDeleteRequest extends FlickrRequest<FlickrComment> {
    private PendingComment pending;

    public GroupCommentDeleteRequest(CommentManager postCache, PendingComment pending) {
        super();
        this.pending = pending;
    }

    @Override
    public final long execute(Flickr client, FlickrResponseListener listener) {
        return client.deleteGroupComment(pending.photoId, pending.commentId, pending.text, listener);
    }

    @Override
    public final boolean equals(Object o) {
        // Equality and hashCode follow the wrapped PendingComment instance, so two deletes of the
        // same comment queued separately are distinct requests.
        if (o == this) return true;
        if (o == null || !(o instanceof GroupCommentDeleteRequest)) return false;
        GroupCommentDeleteRequest deleteCommentRequest = (GroupCommentDeleteRequest)o;
        return deleteCommentRequest.pending == pending;
    }

    @Override
    public final int hashCode() {
        return pending.hashCode();
    }

    @Override
    public final FlickrComment parse(FlickrResponseListener descriptor) {
        return null;
    }

    @Override
    public final boolean shouldCache() {
        return true;
    }

    @Override
    public final String getName() {
        return "FlickrGroupCommentDelete";
    }
}
