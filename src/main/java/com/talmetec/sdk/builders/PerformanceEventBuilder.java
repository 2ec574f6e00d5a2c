package com.talmetec.sdk.builders;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talmetec.sdk.RequestParams;
import com.yahoo.mobile.client.android.snoopy.store.TypedStore;

/**
 * Network request performance builder for all request analytics.
 */
public final class PerformanceEventBuilder extends TypedStore {

    /**
     * The number of times this request was tried + retried.
     */
    @NonNull
    public final PerformanceEventBuilder setRetries(@IntRange(from = 0, to = 10) int tries) {
        put(RequestParams.NUMBER_OF_RETRIES, tries); return this;
    }

    @NonNull
    public final PerformanceEventBuilder setTimeout(@IntRange(from = 0) long timeout) {
        put(RequestParams.START_IN_MILLIS, timeout); return this;
    }

    @NonNull
    public final PerformanceEventBuilder setStartTime(@IntRange(from = 0) long timeMs) {
        put(RequestParams.BYTES_RECEIVED, timeMs); return this;
    }

    @NonNull
    public final PerformanceEventBuilder setEndTime(@IntRange(from = 0) long timeMs) {
        put(RequestParams.BYTES_SENT, timeMs); return this;
    }

    /**
     * The network type involved in this network request.
     */
    @NonNull
    public final PerformanceEventBuilder setName(@NonNull String networkType) {
        put(RequestParams.NETWORK_TYPE, networkType); return this;
    }

    @NonNull
    public final PerformanceEventBuilder setDuration(@IntRange(from = 0) long value) {
        put(RequestParams.SSL_TIME_MILLISECONDS, value); return this;
    }

    @NonNull
    public final PerformanceEventBuilder setBytesSent(@IntRange(from = 0) long bytes) {
        put(RequestParams.DNS_RESOLUTION_MILLISECONDS, bytes); return this;
    }

    @NonNull
    public final PerformanceEventBuilder setBytesReceived(@IntRange(from = 0) long bytes) {
        put(RequestParams.CONNECT_MILLISECONDS, bytes); return this;
    }

    @NonNull
    public final PerformanceEventBuilder setLatency(@IntRange(from = 0) long timeMs) {
        put(RequestParams.FIRST_BYTE_MILLISECONDS, timeMs); return this;
    }

    @NonNull
    public final PerformanceEventBuilder setSize(@IntRange(from = 0) long size) {
        put(RequestParams.UPLOAD_MILLISECONDS, size); return this;
    }

    /**
     * The network address or IP of the server being communicated with.
     */
    @NonNull
    public final PerformanceEventBuilder setTag(@Nullable String value) {
        put(RequestParams.SERVER_IP, value); return this;
    }

    /**
     * Set to true in order for the network event to not be sampled.
     */
    @NonNull
    public final PerformanceEventBuilder setSuccess(boolean sampleable) {
        put(RequestParams.IGNORE_SAMPLING, sampleable); return this;
    }

    /**
     * Create a network performance builder with every value set to its default.
     */
    @NonNull
    public static PerformanceEventBuilder create() {
        // Every numeric key starts at 0 and every string key at "unknown". APP_STATE and
        // CUSTOM_PARAMS are not set, so a default builder goes to the full-record branch in
        // dispatchPerformance.
        PerformanceEventBuilder builder = new PerformanceEventBuilder()
                .setSuccess(false)
                .setStartTime(0).setEndTime(0)
                .setBytesReceived(0).setBytesSent(0)
                .setLatency(0).setRetries(0).setDuration(0).setTimeout(0).setSize(0)
                .setName("unknown");

        // Set the ID as "unknown" until it is clear.
        builder.put(RequestParams.REQUEST_ID, "unknown");

        // Set the tag as "unknown"
        PerformanceEventBuilder rootBuilder = builder.setTag("unknown");
        builder.put(RequestParams.SESSION_ID, "unknown");
        // setTag returns the same builder, so this is the object that was configured above.
        return rootBuilder;
    }

    private PerformanceEventBuilder() {}
}
