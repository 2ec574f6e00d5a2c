/*
 * Holds the listeners waiting on one pending photo-location update; as a set, it notifies a
 * listener added twice only once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class PhotoLocationListeners {
    public final Set<PhotoLocationListener> listeners = new HashSet<PhotoLocationListener>();
    private PhotoLocationListeners(PhotoLocationManager manager) {}

    PhotoLocationListeners(PhotoLocationManager manager, byte marker) {
        this(manager);
    }
}
