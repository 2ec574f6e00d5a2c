package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Observer of a SharePostQueue: told of each share post it queues, loads, sends or fails.
 */
public interface SharePostListener {
}
