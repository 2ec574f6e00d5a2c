/*
 * Wraps one named Firebase Performance trace for a screen transition: start creates and starts a
 * new trace, stop ends it, and skip drops it. When enabled is false, every call does nothing and
 * the state stays 0.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

import com.google.firebase.perf.metrics.Trace;

/**
 * Manages the trace object for measuring a screen transition.
 *
 */
public final class ScreenTransition {

    private final String name;
    private final boolean enabled;
    private Trace trace;
    /*
    0: not started
    1: started
    2: ended
    3: skipped
     */
    private int state = 0;

    public ScreenTransition(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public final int getState() {
        return this.state;
    }

    public final void start() {
        // Allowed from not started or skipped; a running or ended transition is left as it is.
        if (this.enabled && (this.state == 0 || this.state == 3)) {
            this.state = 1;
            com.google.firebase.perf.FirebasePerformance.getInstance();
            this.trace = com.google.firebase.perf.FirebasePerformance.getInstance().newTrace(this.name);
            this.trace.start();
            new StringBuilder("transition start: ").append(this.name);
        }
    }

    public final void stop() {
        // Only a running transition (state 1) is stopped.
        if (this.enabled && (this.state > 0) && (this.state < 2)) {
            this.state = 2;
            trace.stop();
            this.trace = null;
        }
    }

    public final void skip() {
        if (this.enabled) {
            // Sets skipped from any state, which lets start begin again.
            this.state = 3;
            this.trace = null;
        }
    }
}
