/*
 * Collects the listeners waiting on one pending location lookup; as a Set, a listener added twice
 * is notified once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class GeoLocationEntry {
    public final Set<GeoLocationListener> listeners;

    private GeoLocationEntry(GeoLocationCache geoLocationCache) {
        listeners = new HashSet<GeoLocationListener>();
    }

    GeoLocationEntry(GeoLocationCache geoLocationCache, byte unused) {
        this(geoLocationCache);
    }
}
