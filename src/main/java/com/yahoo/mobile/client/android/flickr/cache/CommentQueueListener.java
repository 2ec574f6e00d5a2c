/*
 * Callback interface with one method for an added comment object and one for a removed string id.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrComment;

/**
 * Receives comment events; onCommentRemoved gets a photo id.
 */
public interface CommentQueueListener
{
    void onCommentAdded(FlickrComment comment);

    void onCommentRemoved(String id);
}
