/*
 * Typed store for a timed event's name, custom parameters and sampling flag, which
 * SnoopyBridge.dispatchTimed reads back.
 */
package com.talmetec.sdk.builders;

import android.support.annotation.NonNull;

import com.talmetec.sdk.RequestParams;
import com.yahoo.mobile.client.android.snoopy.store.TypedStore;

import java.util.Map;

/**
 * Event builder for timed events.
 */
public final class TimedEventBuilder extends TypedStore {

    @NonNull
    public final TimedEventBuilder withName(String name) {
        // Stored under NETWORK_TYPE, the key dispatchTimed reads for the name it passes to
        // recordTimedEvent.
        put(RequestParams.NETWORK_TYPE, name); return this;
    }

    @NonNull
    public final TimedEventBuilder withParams(Map<String, String> params) {
        put(RequestParams.CUSTOM_PARAMS, params); return this;
    }

    @NonNull
    public static TimedEventBuilder create() {
        // Defaults are the name "unknown" and IGNORE_SAMPLING false; custom params stay unset
        // until withParams.
        TimedEventBuilder builder = new TimedEventBuilder().withName("unknown");
        builder.put(RequestParams.IGNORE_SAMPLING, false);
        return builder;
    }

    private TimedEventBuilder() {}
}
