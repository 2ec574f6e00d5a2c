/*
 * Receives the request queue's result for one comment operation and decides how it is finished: a
 * success first forces a reload of the group entry under the same key, and any other outcome
 * finishes the operation at once with the code received.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class CommentFetchCallback implements ResultCallback<FlickrComment> {
    final CommentManager manager;
    final String key;
    final PendingComment pendingComment;

    CommentFetchCallback(CommentManager comment, String key, PendingComment pending) {
        super();
        this.manager = comment;
        this.key = key;
        this.pendingComment = pending;
    }

    @Override
    public final void onResult(FlickrComment rsp, FlickrCursor cursor, Date date, int code) {
        // Success needs both a zero code and a comment; a zero code with a null comment takes the
        // else branch and finishes with code 0 but no cache change.
        if (code == 0 && rsp != null) {
            manager.groupCache.getOrLoad(key, true, new CommentRefreshCallback(this, rsp, date));
        }
        else {
            CommentManager.finishComment(manager, code, pendingComment, rsp, date);
        }
    }
}
