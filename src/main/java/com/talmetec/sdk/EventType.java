/*
 * Public event types, each holding the matching snoopy EventType in snoopyType; SCREEN_VIEW maps
 * to the constant spelled SCREENVIEW. toString is not overridden, so it returns this enum's name.
 */
package com.talmetec.sdk;

/**
 * List of event types.
 */
public enum EventType {
    STANDARD(com.yahoo.mobile.client.android.snoopy.EventType.STANDARD),
    SCREEN_VIEW(com.yahoo.mobile.client.android.snoopy.EventType.SCREENVIEW),
    TIMED_START(com.yahoo.mobile.client.android.snoopy.EventType.TIMED_START),
    TIMED_END(com.yahoo.mobile.client.android.snoopy.EventType.TIMED_END),
    NOTIFICATION(com.yahoo.mobile.client.android.snoopy.EventType.NOTIFICATION);

    final com.yahoo.mobile.client.android.snoopy.EventType snoopyType;

    EventType(com.yahoo.mobile.client.android.snoopy.EventType eventType) {
        this.snoopyType = eventType;
    }
}
