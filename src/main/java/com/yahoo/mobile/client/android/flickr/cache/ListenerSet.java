/*
 * Holds the camera-roll listeners waiting on one pending fetch. The HashSet ignores duplicate
 * listeners.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class ListenerSet {
    public final Set<CameraRollListener> listeners = new HashSet();

    private ListenerSet(CameraRollCache cache) {
    }

    ListenerSet(CameraRollCache cache, byte b) {
        this(cache);
    }
}
