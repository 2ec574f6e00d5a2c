package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Observer of an UploadQueue: told of each share post it queues, loads, sends or fails.
 */
public interface SharePostListener {
}
