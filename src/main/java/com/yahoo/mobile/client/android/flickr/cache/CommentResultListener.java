package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Waits on one comment change sent by a CommentManager and is told its result.
 */
public interface CommentResultListener {
}
