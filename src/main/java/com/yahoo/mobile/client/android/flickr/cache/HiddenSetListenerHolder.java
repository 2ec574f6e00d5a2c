/*
 * Set of hidden-set listeners waiting on one request; duplicates collapse, and the byte
 * constructor argument only selects the constructor.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class HiddenSetListenerHolder {
    public final Set<HiddenSetListener> listeners;

    private HiddenSetListenerHolder(HiddenPhotoSetCache hiddenSetManager) {
        this.listeners = new HashSet();
    }

    HiddenSetListenerHolder(HiddenPhotoSetCache hiddenSetManager, byte b) {
        this(hiddenSetManager);
    }
}
