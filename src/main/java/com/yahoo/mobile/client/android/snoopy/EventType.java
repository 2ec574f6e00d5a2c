package com.yahoo.mobile.client.android.snoopy;

/**
 * Enum for event types
 */
public enum EventType {
    /**
     * STANDARD and NOTIFICATION are recorded the same way by Yi13nForwarder; TIMED_START and
     * TIMED_END are paired by event name.
     */
    STANDARD,
    SCREENVIEW,
    LIFECYCLE,
    TIMED_START,
    TIMED_END,
    NOTIFICATION
}
