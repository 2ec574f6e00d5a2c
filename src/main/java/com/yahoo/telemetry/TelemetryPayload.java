/*
 * Pairs an EventType with a string and serializes them as "telemtype" holding the numeric type and
 * "data" holding the string.
 */
package com.yahoo.telemetry;

import com.yahoo.analytics.internal.AnalyticsSession;

import org.json.JSONObject;

public final class TelemetryPayload {
	private final EventType type;
	private final String data;
	public TelemetryPayload(EventType eventType, String eventData) {
		type = eventType;
		data = eventData;
	}
	public final JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {
			result.put("telemtype", type.getValue());
			result.put("data", data);
		} catch (Exception e){
			boolean verbose = AnalyticsSession.loggingEnabled;
		}
		return result;
	}
}
