// Stand-in for the Tapad tracking SDK's Tracking, which no registry serves (the real get() returns
// its TrackingService, whose onEvent this class has). Events are kept in memory only.
package com.tapad.tracking;

import java.util.ArrayList;
import java.util.List;

public final class Tracking {
    private static final Tracking INSTANCE = new Tracking();
    private final List<String> events = new ArrayList<String>();

    private Tracking() {
    }

    public static Tracking get() {
        return INSTANCE;
    }

    /**
     * Events are only appended here and never read or sent; the list has no bound.
     */
    public synchronized void onEvent(String event) {
        events.add(event);
    }
}
