/*
 * Runnable that turns one tracked event's arguments into a TrackingEvent and queues it on the
 * session's networkSerializer2. The arguments are joined with the session's global parameters,
 * client config, config data, cookie info, page context, properties and current event sequence.
 * Only app-start and app-active events carry the session's location data. Once the event is built,
 * the session's sequence counter is advanced so the next event receives the following number.
 */
package com.yahoo.analytics.internal;

import com.yahoo.telemetry.AppLifecycleEvent;
import com.yahoo.telemetry.EventData;
import com.yahoo.telemetry.RequestParamList;
import com.yahoo.telemetry.RequestParams;
import com.yahoo.telemetry.TelemetryPayload;
import com.yahoo.d.a.event.EventType;
import com.yahoo.d.a.event.TrackingEvent;

final class EventTask implements Runnable {

    private AnalyticsSession session;
    private String eventName;
    private EventType appState;
    private long timestamp;
    private String sessionId;
    private EventData listener;
    private RequestParamList storageListener;
    private RequestParams callback;
    private int sequence;
    private int priority;
    private TelemetryPayload extras;

    /**
     * The constructor keeps only the per-event values; the session-wide fields are read in run, so
     * they reflect the session as it is when the task executes, not when it was created.
     */
    EventTask(AnalyticsSession session,
              String eventName,
              EventType appState,
              long timestamp,
              String sessionId,
              EventData listener,
              RequestParamList storageListener,
              RequestParams callback,
              int sequence,
              int priority,
              TelemetryPayload extras) {
        this.session = session;
        this.eventName = eventName;
        this.appState = appState;
        this.timestamp = timestamp;
        this.sessionId = sessionId;
        this.listener = listener;
        this.storageListener = storageListener;
        this.callback = callback;
        this.sequence = sequence;
        this.priority = priority;
        this.extras = extras;
    }

    @Override
    public void run() {

        TrackingEvent trackingEvent = null;
        // The name is matched against the APP_START and APP_ACTIVE names ignoring case; every
        // other event gets null where the location data goes, and both branches are otherwise
        // identical.
        if (!AppLifecycleEvent.APP_START.toString().equalsIgnoreCase(eventName) && !AppLifecycleEvent.APP_ACTIVE.toString().equalsIgnoreCase(eventName)) {
            trackingEvent =
                    new TrackingEvent(appState, timestamp, sessionId,
                            eventName, listener, storageListener, this.callback, session.globalParams, sequence, priority, null,
                            session.clientConfig, session.configData, session.cookieInfo, session.pageContext, extras, session.properties, session.eventSequence);
        } else {
            trackingEvent =
                    new TrackingEvent(appState, timestamp, sessionId,
                            eventName, listener, storageListener, this.callback, session.globalParams, sequence, priority, session.locationData,
                            session.clientConfig, session.configData, session.cookieInfo, session.pageContext, extras, session.properties, session.eventSequence);
        }

        // The increment comes after construction, so this event keeps the old number: with
        // eventSequence at 7 the event holds 7 and the session moves on to 8.
        session.eventSequence++;

        session.networkSerializer2.enqueue(trackingEvent);
    }

}
