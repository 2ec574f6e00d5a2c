package com.talmetec.sdk;

import com.talmetec.network.TrackingListener;
import com.talmetec.sdk.builders.PerformanceEventBuilder;
import com.talmetec.sdk.builders.UserAnalyticsBuilder;

import java.util.Map;

/**
 * AnalyticsListener forwards tracking requests to {@link AnalyticsDialog}.
 */
final class AnalyticsListener implements TrackingListener {

    /**
     * Track this event as a standard uncategorized event.
     */
    @Override
    public final void track(String eventName, Map<String, String> params) {
        // The tracker's string map becomes the event's custom params, and all other fields take
        // create() defaults.
        AnalyticsDialog.logEvent(eventName, EventType.STANDARD, EventCategory.UNCATEGORIZED,
                UserAnalyticsBuilder.create().withExtras(params));
    }

    /**
     * Track this event as a network performance event.
     */
    @Override
    public final void trackError(String eventName, Map<String, String> params) {
        PerformanceEventBuilder builder = PerformanceEventBuilder.create();
        builder.put(RequestParams.CUSTOM_PARAMS, params);
        // These fixed values fall within the annotated ranges: latency at least 1 and a status
        // between 100 and 600.
        AnalyticsDialog.logPerformance(eventName, "http://privacy.example", 100, 200, builder);
    }

}
