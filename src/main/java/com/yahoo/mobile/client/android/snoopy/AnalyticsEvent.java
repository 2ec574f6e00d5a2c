/*
 * Holds one analytics event as a mostly immutable record: type, name, numeric value, parameter
 * map, segments, device type, app state, session id, sequence and category. EventSequencer builds
 * these records and passes them to EventForwarder implementations and to observers of
 * SessionTracker. The copy constructor gives the new event its own parameter map.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class AnalyticsEvent {
    public final EventType type;
    public final String name;
    public final long value;
    public final boolean userGenerated;
    public final List<Map<String, String>> segments;
    public final String deviceType;
    public final String appState;
    public final String sessionId;
    public final long sequence;
    public final EventCategory source;
    /**
     * Unlike the other fields this one is not final, and the main constructor stores the caller's
     * map as given, so later changes to that map show through.
     */
    public Map<String, Object> params;

    public AnalyticsEvent(EventType type, String name, long value, Map<String, Object> params, List<Map<String, String>> segments, boolean userGenerated, String deviceType, String appState, String sessionId, long sequence, EventCategory source) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.params = params;
        this.userGenerated = userGenerated;
        this.segments = segments;
        this.deviceType = deviceType;
        this.appState = appState;
        this.sessionId = sessionId;
        this.sequence = sequence;
        this.source = source;
    }

    public AnalyticsEvent(@NonNull AnalyticsEvent analyticsEvent) {
        if (analyticsEvent == null) {
            throw new UnsupportedOperationException("Cannot create YSNEvent with a null object");
        }

        this.type = analyticsEvent.type;
        this.name = analyticsEvent.name;
        this.value = analyticsEvent.value;
        // Only the parameter map is copied, while segments and the other references are shared
        // with the source. The source's params must be non-null, since the HashMap copy
        // constructor rejects null.
        this.params = new HashMap<String, Object>(analyticsEvent.params);
        this.userGenerated = analyticsEvent.userGenerated;
        this.segments = analyticsEvent.segments;
        this.deviceType = analyticsEvent.deviceType;
        this.appState = analyticsEvent.appState;
        this.sessionId = analyticsEvent.sessionId;
        this.sequence = analyticsEvent.sequence;
        this.source = analyticsEvent.source;
    }

    @Override
    public String toString() {
        String str = this.name + " " + this.source + " ";
        if (this.params != null) {
            str = str + this.params.toString();
        }

        // Params, when present, are appended with no separator before the flag, which prints as
        // usergenf=1 or usergenf=0.
        return str + "usergenf=" + String.valueOf(this.userGenerated ? 1 : 0);
    }
}
