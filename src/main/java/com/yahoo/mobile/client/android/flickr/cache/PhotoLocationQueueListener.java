package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Observer of a PendingOperationQueue: told of each photo location change it queues, loads and sends.
 */
public interface PhotoLocationQueueListener {
}
