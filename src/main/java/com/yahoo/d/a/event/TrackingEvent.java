/*
 * Builds one analytics event ready for sending. The constructor merges client, device, page, ad
 * and session settings, a JSON object and the caller's EventData into a single sanitized
 * EventData. toJson then packs that data with the type, session id, time stamps and the optional
 * list, client, location and telemetry blocks.
 */
package com.yahoo.d.a.event;

import com.yahoo.telemetry.EventData;
import com.yahoo.telemetry.RequestParamList;
import com.yahoo.telemetry.RequestParams;
import com.yahoo.telemetry.TelemetryPayload;
import com.yahoo.analytics.internal.AnalyticsSession;
import com.yahoo.cookie.CookieInfo;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * The class for events to send across wire.
 */
public final class TrackingEvent {
    /**
     * The type of the event.
     */
    private final EventType type;
    /**
     * The session id of an event.
     */
    private final long sessionId;
    /**
     * The time stamp in seconds.
     */
    private int timeStampSec;
    /**
     * The time stamp in milliseconds.
     */
    private int timeStampMs;
    /**
     * The location information.
     */
    private final LocationInfo location;
    /**
     * Optional; written under _telemetry only when non-null.
     */
    private final TelemetryPayload telemetry;
    /**
     * The path for dynamic parameters.
     */
    private final EventData params;
    /**
     * Optional; serialized under lv when present.
     */
    private final RequestParamList callback;
    /**
     * Optional; serialized under ci when present.
     */
    private final RequestParams clientInfo;

    /**
     * The caller's eventData is changed: _ts and _ms are removed from it before its remaining
     * entries are copied, so those two keys are not copied from it.
     */
    public TrackingEvent(EventType t, long sessionId, String spaceId, String vertical, EventData eventData,
            RequestParamList callback, RequestParams requestParams, JSONObject object, int timeStampSec,
            int timeStampMs, LocationInfo location, ClientConfig clientConfig, DeviceProperties deviceInfo,
            CookieInfo cookieInfo, PageContext pageContext, TelemetryPayload telemetry, Properties adConfig, long internalSessionId) {
        type = t;
        this.sessionId = sessionId;
        this.timeStampSec = timeStampSec;
        this.timeStampMs = timeStampMs;
        this.location = location;
        this.telemetry = telemetry;
        EventData dynParams = new EventData();
        if (eventData != null) {
            // Time stamps given in the event data override the passed ones.
            String ts = eventData.get("_ts");
            String ms = eventData.get("_ms");
            eventData.remove("_ts");
            eventData.remove("_ms");
            // A non-numeric value is caught and ignored, keeping the passed time stamp; _ts "abc"
            // leaves timeStampSec unchanged while "123" replaces it. A value beyond int range also
            // throws and is ignored.
            try {
                if (!StringUtils.isEmpty(ts)) {
                    this.timeStampSec = Integer.parseInt(ts);
                }
            } catch (NumberFormatException e) {
                String message = "update time stamp exception : " + e;
                boolean debug = AnalyticsSession.debug;
            }
            try {
                if (!StringUtils.isEmpty(ms)) {
                    this.timeStampMs = Integer.parseInt(ms);
                }
            } catch (NumberFormatException e) {
                String message = "update time stamp exception : " + e;
                boolean debug = AnalyticsSession.debug;
            }
        }
        // Add keys to event data.
        StringUtils.fillParams(dynParams, clientConfig, deviceInfo, pageContext, adConfig, internalSessionId);
        StringUtils.addJsonParams(dynParams, object);
        StringUtils.copyParams(dynParams, eventData);
        // _E is added only for a non-empty vertical and _sn only for page views with a non-empty
        // space id, both after the caller's data is copied.
        if (!StringUtils.isEmpty(vertical)) {
            dynParams.set("_E", vertical);
        }
        if (t == EventType.PAGEVIEW && !StringUtils.isEmpty(spaceId)) {
            dynParams.set("_sn", spaceId);
        }
        // Runs once every key is in place, so it covers caller entries as well as filled ones.
        dynParams.sanitize();
        this.params = dynParams;
        this.callback = callback;
        this.clientInfo = requestParams;
    }

    /**
     * Always includes t, s, _ts, _ms and pp; lv, ci, _loc and _telemetry appear only when their
     * sources are non-null. A JSONException stops the filling and returns the keys put so far.
     */
    public final JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("t", type.toString());
            result.put("s", sessionId);
            result.put("_ts", timeStampSec);
            result.put("_ms", timeStampMs);
            result.put("pp", params.toJson());
            if (this.callback != null) {
                result.put("lv", callback.toJson());
            }
            if (this.clientInfo != null) {
                result.put("ci", clientInfo.toJson());
            }
            if (this.location != null) {
                result.put("_loc", location.toJson());
            }
            if (this.telemetry != null) {
                result.put("_telemetry", telemetry.toJson());
            }
        } catch (JSONException ex) {
            boolean debug = AnalyticsSession.debug;
        }
        return result;
    }
}
