/*
 * Set of listeners waiting on one pending photo flag; registering the same listener twice keeps it
 * once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class FlagListenerHolder {
    public final Set<FlagListener> listeners;

    private FlagListenerHolder(PhotoFlagManager photoFlagManager) {
        this.listeners = new HashSet();
    }

    FlagListenerHolder(PhotoFlagManager photoFlagManager, byte b) {
        this(photoFlagManager);
    }
}
