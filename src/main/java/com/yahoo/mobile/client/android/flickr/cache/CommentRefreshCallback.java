/*
 * Finishes a comment operation after the forced group reload that CommentFetchCallback starts on
 * success.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrComment;

import java.util.Date;

final class CommentRefreshCallback implements ResultListener {
    private CommentFetchCallback parent;
    private FlickrComment comment;
    private Date date;

    CommentRefreshCallback(CommentFetchCallback parent, FlickrComment comment, Date date) {
        super();
        this.parent = parent;
        this.comment = comment;
        this.date = date;
    }

    @Override
    public final void onResult(Object rsp, int code) {
        if (code != 0) {
            // Delete from cache on any error
            parent.manager.groupCache.evict(parent.key);
        }

        // Finished with code 0 whatever the reload result, since this path is only reached after
        // the server returned code 0 and a comment.
        CommentManager.finishComment(parent.manager, 0, parent.pendingComment, comment, date);
    }
}
