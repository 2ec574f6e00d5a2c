package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Observer of an ItemSyncManager: told of each album post it queues, loads and sends.
 */
public interface ItemSyncListener {
}
