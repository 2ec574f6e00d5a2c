/*
 * Holds the listeners waiting on one pending photo-privacy change; as a set, it notifies a
 * listener added twice only once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class PhotoPrivacyListeners {
    public final Set<FlagListener> listeners = new HashSet<FlagListener>();
    private PhotoPrivacyListeners(PhotoPrivacyManager manager) {}

    PhotoPrivacyListeners(PhotoPrivacyManager manager, byte marker) {
        this(manager);
    }
}
