package com.talmetec.sdk;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.talmetec.sdk.builders.PerformanceEventBuilder;
import com.talmetec.sdk.builders.TimedEventBuilder;
import com.talmetec.sdk.builders.UserAnalyticsBuilder;
import com.yahoo.mobile.client.android.snoopy.ag;
import com.yahoo.mobile.client.android.snoopy.u;
import com.yahoo.mobile.client.share.telemetry.a_2;

import java.util.List;
import java.util.Map;

/**
 * Forwards sessions and events to the Snoopy and telemetry libraries.
 */
final class SnoopyBridge {
    /**
     * Held for the life of the process and shared by every dispatch method below.
     */
    private static a_2 sdk;

    static {
        // Obtained once when the class loads, so each later call reuses the same instance.
        sdk = a_2.a();
    }

    /**
     * Hands a session builder to Snoopy.
     */
    static void dispatchSession(@NonNull ag builder) {
        u.a().a(builder);
    }

    /**
     * Dispatches a single event, along with optional custom parameters and a data center host.
     */
    static void dispatchEvent(String eventName, UserAnalyticsBuilder eventParams, int sampleRate) {
        // Custom params and the host name come straight from the builder, and either may be
        // absent.
        u.a().a(eventName,
                eventParams.a(EventParams.CUSTOM_PARAMS),
                sampleRate,
                eventParams.a(EventParams.LOG_DIRECT_HOST_NAME));
    }

    /**
     * Dispatches a single event, along with optional custom parameters.
     */
    static void dispatchUserEvent(String eventName,
                                  EventType eventType, EventCategory eventCategory,
                                  UserAnalyticsBuilder eventParams) {

        boolean interacted = eventParams.a(EventParams.USER_INTERACTION);
        // The builder has to carry REASON_CODE, because reasonCode.weight is read below.
        // UserAnalyticsBuilder.create() always sets it.
        ConsentPurpose reasonCode = eventParams.a(EventParams.REASON_CODE);
        long spaceId = eventParams.a(EventParams.SPACE_ID);
        String sdkName = eventParams.a(EventParams.SDK_NAME);
        List<String> linkedViews = eventParams.a(EventParams.LINKED_VIEWS);
        Map<String, String> customParams = eventParams.a(EventParams.CUSTOM_PARAMS);

        u.a().a(eventName,
                eventType.snoopyType,
                spaceId,
                interacted,
                customParams,
                linkedViews,
                reasonCode.weight,
                sdkName,
                eventCategory.snoopyCategory);
    }

    static void sendKeyValue(String key, String value) {
        u.a().a(key, value);
    }

    /**
     * Dispatches a single network event
     */
    static void dispatchPerformance(@NonNull String eventName,
                                    @NonNull String url,
                                    @IntRange(from = 1) long latency,
                                    @IntRange(from = 100, to = 600) int statusCode,
                                    @NonNull PerformanceEventBuilder eventParams) {

        // Transfer flags from the event builder - booleans
        final boolean contains = eventParams.b(RequestParams.APP_STATE);
        // The && short-circuits, so APP_STATE is only read when the builder holds it. A missing
        // flag counts as false.
        final boolean appState = contains && eventParams.a(RequestParams.APP_STATE);
        final boolean ignoreSampling = eventParams.a(RequestParams.IGNORE_SAMPLING);

        // Transfer flags - integers
        final int numRetries = eventParams.a(RequestParams.NUMBER_OF_RETRIES);

        // Extract the longs
        final long origTs = eventParams.a(RequestParams.START_IN_MILLIS);
        final long fileSize = eventParams.a(RequestParams.BYTES_RECEIVED);
        final long bytesSent = eventParams.a(RequestParams.BYTES_SENT);
        final long connTime = eventParams.a(RequestParams.CONNECT_MILLISECONDS);
        final long tlsTime = eventParams.a(RequestParams.SSL_TIME_MILLISECONDS);
        final long dnsTime = eventParams.a(RequestParams.DNS_RESOLUTION_MILLISECONDS);
        final long latencyMs = eventParams.a(RequestParams.FIRST_BYTE_MILLISECONDS);
        final long transferTime = eventParams.a(RequestParams.UPLOAD_MILLISECONDS);

        // Network (connection type and destination IP)
        final String connType = eventParams.a(RequestParams.NETWORK_TYPE);
        final String netDest = eventParams.a(RequestParams.SERVER_IP);

        // IDs
        final String requestId = eventParams.a(RequestParams.REQUEST_ID);
        final String sessionId = eventParams.a(RequestParams.SESSION_ID);

        // Custom network params
        final Map<String, String> customParams = eventParams.a(RequestParams.CUSTOM_PARAMS);

        // We calculate the origin timestamp when none was given
        final long originTs = origTs != 0L ? origTs : System.currentTimeMillis() - latency;

        // Exactly one of three overloads is used, in this priority order: app state first, then
        // custom params, then the full record. Only the last branch sends byte counts, TLS, DNS,
        // connect, first-byte and upload timings and the server IP. The status code is always sent
        // as a decimal string, e.g. 404 becomes "404".
        if (contains) {
            // Record an event with state
            sdk.a(ignoreSampling,
                    sessionId,
                    requestId,
                    eventName,
                    originTs,
                    latency,
                    url,
                    fileSize,
                    Integer.toString(statusCode),
                    numRetries,
                    connType,
                    appState,
                    customParams);

        } else if (customParams != null) {
            // Record this event with custom parameters
            sdk.a(ignoreSampling,
                    sessionId,
                    requestId,
                    eventName,
                    originTs,
                    latency,
                    url,
                    fileSize,
                    Integer.toString(statusCode),
                    numRetries,
                    connType,
                    customParams);
        } else {
            // Record the full-blown network event
            sdk.a(ignoreSampling,
                    sessionId,
                    requestId,
                    eventName,
                    originTs,
                    latency,
                    url,
                    fileSize,
                    bytesSent,
                    tlsTime,
                    Integer.toString(statusCode),
                    numRetries,
                    connType,
                    dnsTime,
                    connTime,
                    latencyMs,
                    transferTime,
                    netDest);
        }
    }

    /**
     * Dispatches a single timed event.
     */
    static void dispatchTimed(@NonNull String eventName,
                              @IntRange(from = 0) long latency,
                              @NonNull TimedEventBuilder timeParams) {

        final boolean ignoreSampling = timeParams.a(RequestParams.IGNORE_SAMPLING);
        // TimedEventBuilder.withName stores its name under NETWORK_TYPE, so the name is read back
        // from that key here.
        final String eventName2 = timeParams.a(RequestParams.NETWORK_TYPE);
        final Map<String, String> customParams = timeParams.a(RequestParams.CUSTOM_PARAMS);

        sdk.a(ignoreSampling, eventName, latency, eventName2, customParams);
    }

    /**
     * The opt-out flag and context are passed through unchanged.
     */
    static void initialize(boolean optOut, Context context) {
        sdk.a(optOut, context);
    }
}
