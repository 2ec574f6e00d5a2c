package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * A HashSet, so registering the same listener twice notifies it only once.
 */
final class PendingCallbacks {
    final public Set<GroupResultListener> callbacks;

    private PendingCallbacks(ResultCache owner) {
        callbacks = new HashSet<GroupResultListener>();
    }

    PendingCallbacks(ResultCache owner, byte marker) {
        this(owner);
    }
}
