/*
 * Holds the FlagListeners waiting on one photo's location removal in PhotoLocationDispatcher; the
 * owner argument is not stored, and a duplicate listener is kept once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class PendingPhotoLocationListeners {
    public final Set<FlagListener> listeners = new HashSet<FlagListener>();

    private PendingPhotoLocationListeners(final PhotoLocationDispatcher owner) {
    }

    PendingPhotoLocationListeners(final PhotoLocationDispatcher owner, final byte unused) {
        this(owner);
    }
}
