/*
 * Receives changed comments; CommentPostNotifier calls it through the manager's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrComment;

public interface CommentListener {
    public void onCommentChanged(FlickrComment comment);
}
