package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the progress listeners waiting on one pending request.
 */
final class ProgressListenerHolder {
    public final Set<ProgressListener> listeners;

    private ProgressListenerHolder(PhotoSetRequestManager photoSetRequestManager) {
        this.listeners = new HashSet();
    }

    ProgressListenerHolder(PhotoSetRequestManager photoSetRequestManager, byte b) {
        this(photoSetRequestManager);
    }
}
