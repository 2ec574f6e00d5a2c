/*
 * Enumerates the kinds of tracking events, each with a short wire code from toString;
 * TrackingEvent writes that code under its "t" key.
 */
package com.yahoo.d.a.event;

/**
 * Event types.
 *
 */
public enum EventType {
    PAGEVIEW,
    EVENT,
    CLICK,
    LINKVIEWS,
    DUMMY,
    EXCEPTION,
    ORIENTATION_CHANGE,
    TELEMETRY;
    /**
     * @return the string that represents the type.
     */
    @Override
    public final String toString() {
        // Codes differ from constant names, for example PAGEVIEW gives pv and ORIENTATION_CHANGE
        // gives orient_change, so output depends on toString rather than name().
        switch (this) {
        case PAGEVIEW:
            return "pv";
        case EVENT:
            return "ev";
        case CLICK:
            return "cl";
        case LINKVIEWS:
            return "lv";
        case DUMMY:
            return "dummy";
        case EXCEPTION:
            return "exception";
        case ORIENTATION_CHANGE:
            return "orient_change";
        case TELEMETRY:
            return "telemetry";
        default:
            return "";
        }
    }
}
