package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Observer of a PrefsChangeQueue: told of each settings change it queues, loads and sends.
 */
public interface PrefsChangeListener {
}
