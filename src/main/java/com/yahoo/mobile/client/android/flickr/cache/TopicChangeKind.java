/*
 * Two-value enum naming whether a topic change adds or removes.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Kind of pending topic change; CREATE maps to an add request, anything else to a delete.
 */
public enum TopicChangeKind {
    CREATE,
    REMOVE
}
