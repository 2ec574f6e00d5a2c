package com.yahoo.mobile.client.android.snoopy;

import java.util.Map;

/**
 * The class that represents user behavior of Timed events.
 */
@Deprecated
public final class TimedEvent extends AnalyticsEvent {

    /**
     * Stays 0 until start() is called, so getElapsedTime() before start returns the current epoch
     * time in milliseconds.
     */
    private long startTime;
    private boolean enabled = true;

    public TimedEvent(EventType type, String name, long interval, Map<String, Object> params,
                      boolean standByIsEnabled, String deviceType, String appState, String sessionId,
                      long sequenceNum, EventCategory eventTrigger) {
        // Segments are always passed as null here, while standByIsEnabled is ignored and true is
        // passed in its place.
        super(type, name, interval, params, null, true, deviceType, appState, sessionId,
                sequenceNum, eventTrigger);
    }

    // Creates timed event from the event in order to have the same parameters
    public TimedEvent(AnalyticsEvent event) {
        super(event);
    }

    /**
     * Starts the timer of the event.
     */
    public final void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Checks if the timed event is enabled
     *
     * @return true/false representing whether it's enabled
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the duration of time that has elapsed from the start time
     *
     * @return Duration
     */
    public final long getElapsedTime() {
        // Wall clock difference in milliseconds; a clock change between start and this call can
        // make it negative.
        return System.currentTimeMillis() - startTime;
    }
}
