package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Waits on one comment added through a CommentQueue and is told its result.
 */
public interface CommentAddListener {
}
