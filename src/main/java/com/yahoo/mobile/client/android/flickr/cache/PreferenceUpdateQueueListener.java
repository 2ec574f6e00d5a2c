package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Observer of a PreferenceUpdateQueue: told of each share preference request it queues, loads and finishes.
 */
public interface PreferenceUpdateQueueListener {
}
