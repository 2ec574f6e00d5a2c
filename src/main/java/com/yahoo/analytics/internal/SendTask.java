/*
 * Runnable that forwards an event name, its EventData, interval, timeout and payload to the
 * session's statusProvider, adding the session's globalParams as they stand when the task runs
 * rather than when it was created.
 */
package com.yahoo.analytics.internal;

import com.yahoo.telemetry.EventData;

final class SendTask implements Runnable {

    private AnalyticsSession session;
    private String eventName;

    private EventData listener;
    private int interval;
    private int timeout;
    private String payload;

    SendTask(AnalyticsSession session, String eventName, EventData listener, int interval, int timeout, String payload) {
        this.session = session;
        this.eventName = eventName;
        this.listener = listener;
        this.interval = interval;
        this.timeout = timeout;
        this.payload = payload;
    }

    @Override
    public void run() {
        session.statusProvider.sendEvent(eventName, listener, session.globalParams, interval, timeout, payload);
    }
}
