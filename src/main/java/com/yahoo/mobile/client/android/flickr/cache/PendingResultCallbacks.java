package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * A HashSet, so registering the same listener twice notifies it only once.
 */
final class PendingResultCallbacks {
    final public Set<GroupResultListener> callbacks;

    private PendingResultCallbacks(ServiceUrlCache owner) {
        callbacks = new HashSet<GroupResultListener>();
    }

    PendingResultCallbacks(ServiceUrlCache owner, byte marker) {
        this(owner);
    }
}
