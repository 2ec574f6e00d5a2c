package com.yahoo.d.a.event;

import com.yahoo.analytics.internal.BaseTelemetry;

/**
 * The listener for events.
 *
 */
public interface EventListener {
    /**
     * Invoked when an event occurs.
     * @param telemetry the telemetry object.
     * @param data the event data.
     */
    void onEvent(BaseTelemetry telemetry, BaseData data);
}
