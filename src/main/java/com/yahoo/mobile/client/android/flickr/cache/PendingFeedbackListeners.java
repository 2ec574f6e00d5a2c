/*
 * Holds the set of FlagListeners waiting on one feedback request; the dispatcher owner is accepted
 * but not stored.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * Listeners waiting on one feedback request. Being a set, the same listener added twice is held
 * once.
 */
final class PendingFeedbackListeners {
    /**
     * The set is public and final, so callers add and remove listeners on it directly.
     */
    public final Set<FlagListener> listeners = new HashSet<FlagListener>();

    private PendingFeedbackListeners(final RecommendationFeedbackDispatcher owner) {
    }

    /**
     * The byte argument is ignored.
     */
    PendingFeedbackListeners(final RecommendationFeedbackDispatcher owner, final byte unused) {
        this(owner);
    }
}
