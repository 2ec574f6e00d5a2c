package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * Listeners waiting on one in-flight request.
 */
final class PendingListenerSet {
    /**
     * A set, so adding the same listener twice gives one notification.
     */
    public final Set<FlagListener> listeners = new HashSet<FlagListener>();
}
