/*
 * Listeners waiting on one pending photo delete, kept in a HashSet so a listener registered twice
 * is notified once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class ProgressListenerHolder {
    public final Set<ProgressListener> listeners;

    private ProgressListenerHolder(PhotoDeleteManager photoDeleteManager) {
        this.listeners = new HashSet();
    }

    ProgressListenerHolder(PhotoDeleteManager photoDeleteManager, byte b) {
        this(photoDeleteManager);
    }
}
