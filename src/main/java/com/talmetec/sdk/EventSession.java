/*
 * Accumulates session settings in a SnoopyBuilder created from the application, token and timeout,
 * then hands itself to Analytics. The with methods write into the same builder and return this for
 * chaining, so they take effect only if called before send. The builder field is package-visible,
 * so classes in this package can read it.
 */
package com.talmetec.sdk;

import android.app.Application;
import android.support.annotation.NonNull;

import com.yahoo.mobile.client.android.snoopy.SnoopyBuilder;
import com.yahoo.mobile.client.android.snoopy.SnoopyConfig;

/**
 * EventSession wraps a Snoopy session builder.
 */
public final class EventSession {
    final SnoopyBuilder builder;

    EventSession(Application application, String token, long timeout) {
        builder = SnoopyBuilder.create(application, token, timeout);
    }

    public final EventSession withUserInfo(@NonNull Environment2 environment) {
        builder.put(SnoopyConfig.environment, environment.apiEnvironment);
        return this;
    }

    public final EventSession withSource(@NonNull LogLevel level) {
        builder.put(SnoopyConfig.logLevel, level.snoopyLevel);
        return this;
    }

    /**
     * Hands this session to {@link Analytics}.
     */
    public final void send() {
        Analytics.initialize(this);
    }
}
