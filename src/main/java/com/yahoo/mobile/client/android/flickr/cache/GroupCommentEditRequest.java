/*
 * Sends an edit operation: editGroupComment gets the photo id and the comment id, then the old
 * text from text and the new text from content. As with delete, parse yields null instead of
 * reading a comment from the response.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class GroupCommentEditRequest extends FlickrRequest<FlickrComment> {
    private PendingComment pending;

    public GroupCommentEditRequest(CommentManager postCache, PendingComment pending) {
        super();
        this.pending = pending;
    }

    @Override
    public final long execute(Flickr client, FlickrResponseListener listener) {
        return client.editGroupComment(pending.photoId, pending.commentId, pending.text, pending.content, listener);
    }

    @Override
    public final boolean equals(Object o) {
        // Two requests are equal only for the same PendingComment instance; hashCode uses that
        // instance's hash, so it stays consistent with equals.
        if (o == this) return true;
        if (o == null || !(o instanceof GroupCommentEditRequest)) return false;
        GroupCommentEditRequest editCommentRequest = (GroupCommentEditRequest)o;
        return editCommentRequest.pending == pending;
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
        return "FlickrGroupCommentEdit";
    }
}
