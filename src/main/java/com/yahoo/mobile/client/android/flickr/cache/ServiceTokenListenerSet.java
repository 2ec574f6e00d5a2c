package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * Listeners waiting on one in-flight request.
 */
final class ServiceTokenListenerSet {
    /**
     * Set semantics: a listener added twice is notified once.
     */
    public final Set<FlagListener> listeners = new HashSet<FlagListener>();
}
