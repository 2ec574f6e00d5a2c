package com.talmetec.sdk.builders;

import android.support.annotation.NonNull;

import com.talmetec.sdk.RequestParams;
import com.yahoo.mobile.client.android.snoopy.store.a_2;

import java.util.Map;

/**
 * Event builder for timed events.
 */
public final class TimedEventBuilder extends a_2 {

    @NonNull
    public final TimedEventBuilder withName(String name) {
        // The name goes under NETWORK_TYPE, which is the key that dispatchTimed reads as the event
        // name.
        a(RequestParams.NETWORK_TYPE, name); return this;
    }

    @NonNull
    public final TimedEventBuilder withParams(Map<String, String> params) {
        a(RequestParams.CUSTOM_PARAMS, params); return this;
    }

    @NonNull
    public static TimedEventBuilder create() {
        // The defaults are the name "unknown" and sampling enabled, i.e. IGNORE_SAMPLING is false.
        TimedEventBuilder builder = new TimedEventBuilder().withName("unknown");
        builder.a(RequestParams.IGNORE_SAMPLING, false);
        return builder;
    }

    private TimedEventBuilder() {}
}
