/*
 * Translates this package's event builders and sessions into calls on the Snoopy2 singleton and a
 * shared Telemetry instance. Session builders go to Snoopy2.start, and user events and direct logs
 * go to Snoopy2. Network performance and timed events go to Telemetry after their values are read
 * out of the typed store. dispatchPerformance picks one of three Telemetry recording methods from
 * the keys the builder holds. The Telemetry reference is fetched once at class load and reused by
 * every call.
 */
package com.talmetec.sdk;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.talmetec.sdk.builders.PerformanceEventBuilder;
import com.talmetec.sdk.builders.TimedEventBuilder;
import com.talmetec.sdk.builders.UserAnalyticsBuilder;
import com.yahoo.mobile.client.android.snoopy.Snoopy2;
import com.yahoo.mobile.client.android.snoopy.SnoopyBuilder;
import com.yahoo.mobile.client.share.telemetry.Telemetry;

import java.util.List;
import java.util.Map;

/**
 * Forwards sessions and events to the Snoopy and telemetry libraries.
 */
final class SnoopyBridge {
    /**
     * Set in the static block and never reassigned.
     */
    private static Telemetry sdk;

    static {
        // Runs once at class load, before any dispatch method can use sdk.
        sdk = Telemetry.getInstance();
    }

    /**
     * Hands a session builder to Snoopy.
     */
    static void dispatchSession(@NonNull SnoopyBuilder builder) {
        Snoopy2.getInstance().start(builder);
    }

    /**
     * Dispatches a single event, along with optional custom parameters and a data center host.
     */
    static void dispatchEvent(String eventName, UserAnalyticsBuilder eventParams, int sampleRate) {
        // The custom-params entry is cast unchecked to Map<String, Object>; the
        // LOG_DIRECT_HOST_NAME entry is passed through as the host argument.
        Snoopy2.getInstance().logDirect(eventName,
                (Map<String, Object>) eventParams.get(EventParams.CUSTOM_PARAMS),
                sampleRate,
                eventParams.get(EventParams.LOG_DIRECT_HOST_NAME));
    }

    /**
     * Dispatches a single event, along with optional custom parameters.
     */
    static void dispatchUserEvent(String eventName,
                                  EventType eventType, EventCategory eventCategory,
                                  UserAnalyticsBuilder eventParams) {

        // These reads rely on the entries that UserAnalyticsBuilder.create sets: USER_INTERACTION,
        // REASON_CODE and SPACE_ID. reasonCode is dereferenced for its weight, so a null
        // REASON_CODE value would throw NullPointerException.
        boolean interacted = eventParams.get(EventParams.USER_INTERACTION);
        ConsentPurpose reasonCode = eventParams.get(EventParams.REASON_CODE);
        long spaceId = eventParams.get(EventParams.SPACE_ID);
        String sdkName = eventParams.get(EventParams.SDK_NAME);
        List<Map<String, String>> linkedViews = eventParams.get(EventParams.LINKED_VIEWS);
        Map<String, Object> customParams = (Map<String, Object>) eventParams.get(EventParams.CUSTOM_PARAMS);

        Snoopy2.getInstance().logEvent(eventName,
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
        Snoopy2.getInstance().setGlobalStringParam(key, value);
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
        final boolean contains = eventParams.contains(RequestParams.APP_STATE);
        // contains is tested first so APP_STATE is read only when present, because && skips the
        // get otherwise; the same flag selects the first branch below.
        final boolean appState = contains && eventParams.get(RequestParams.APP_STATE);
        final boolean ignoreSampling = eventParams.get(RequestParams.IGNORE_SAMPLING);

        // Transfer flags - integers
        final int numRetries = eventParams.get(RequestParams.NUMBER_OF_RETRIES);

        // Extract the longs
        final long origTs = eventParams.get(RequestParams.START_IN_MILLIS);
        final long fileSize = eventParams.get(RequestParams.BYTES_RECEIVED);
        // bytesSent, connTime, tlsTime, dnsTime, latencyMs, transferTime and netDest are used only
        // by recordDetailedNetworkEvent; the other two branches leave them out.
        final long bytesSent = eventParams.get(RequestParams.BYTES_SENT);
        final long connTime = eventParams.get(RequestParams.CONNECT_MILLISECONDS);
        final long tlsTime = eventParams.get(RequestParams.SSL_TIME_MILLISECONDS);
        final long dnsTime = eventParams.get(RequestParams.DNS_RESOLUTION_MILLISECONDS);
        final long latencyMs = eventParams.get(RequestParams.FIRST_BYTE_MILLISECONDS);
        final long transferTime = eventParams.get(RequestParams.UPLOAD_MILLISECONDS);

        // Network (connection type and destination IP)
        final String connType = eventParams.get(RequestParams.NETWORK_TYPE);
        final String netDest = eventParams.get(RequestParams.SERVER_IP);

        // IDs
        final String requestId = eventParams.get(RequestParams.REQUEST_ID);
        final String sessionId = eventParams.get(RequestParams.SESSION_ID);

        // Custom network params
        final Map<String, String> customParams = eventParams.get(RequestParams.CUSTOM_PARAMS);

        // We calculate the origin timestamp when none was given
        final long originTs = origTs != 0L ? origTs : System.currentTimeMillis() - latency;

        // Branch order: a present APP_STATE wins even when custom params are set; otherwise
        // non-null custom params choose recordNetworkEvent; only when both are missing is the
        // detailed event recorded. originTs falls back to now minus latency, so with
        // START_IN_MILLIS 0, latency 250 and a clock of 10,000, originTs is 9,750. The status is
        // sent as a decimal string, so 200 becomes "200".
        if (contains) {
            // Record an event with state
            sdk.recordNetworkEventWithState(ignoreSampling,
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
            sdk.recordNetworkEvent(ignoreSampling,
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
            sdk.recordDetailedNetworkEvent(ignoreSampling,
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

        // Read as a boolean; TimedEventBuilder.create stores false for it.
        final boolean ignoreSampling = timeParams.get(RequestParams.IGNORE_SAMPLING);
        // The NETWORK_TYPE entry, which TimedEventBuilder.withName writes and create sets to
        // "unknown", becomes recordTimedEvent's fourth argument, after the event name and latency.
        final String eventName2 = timeParams.get(RequestParams.NETWORK_TYPE);
        final Map<String, String> customParams = timeParams.get(RequestParams.CUSTOM_PARAMS);

        sdk.recordTimedEvent(ignoreSampling, eventName, latency, eventName2, customParams);
    }

    /**
     * optOut is passed unchanged as setEnabled's first argument.
     */
    static void initialize(boolean optOut, Context context) {
        sdk.setEnabled(optOut, context);
    }
}
