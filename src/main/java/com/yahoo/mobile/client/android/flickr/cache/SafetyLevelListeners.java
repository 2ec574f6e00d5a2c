/*
 * Holds the listeners waiting on one pending safety-level change; as a set, it notifies a listener
 * added twice only once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class SafetyLevelListeners {
    public final Set<FlagListener> listeners = new HashSet<FlagListener>();
    private SafetyLevelListeners(PhotoSafetyManager manager) {}

    SafetyLevelListeners(PhotoSafetyManager manager, byte marker) {
        this(manager);
    }
}
