/*
 * Abstract analytics front end kept as a process-wide singleton. initialize() creates a
 * FlurryAnalytics instance once, stores the application context from the session builder, and then
 * calls setConfig, registerListeners and setup in that order. After that it marks the instance
 * initialized and sends the SDK version key. getInstance() throws until this has finished.
 * Subclasses carry out the abstract logging methods and also act as EventFlusher and
 * PrivacyParamsProvider.
 */
package com.talmetec.sdk;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talmetec.network.EventFlusher;
import com.talmetec.network.PrivacyParamsProvider;
import com.talmetec.sdk.builders.PerformanceEventBuilder;
import com.talmetec.sdk.builders.TimedEventBuilder;
import com.talmetec.sdk.builders.UserAnalyticsBuilder;
import com.yahoo.mobile.client.android.snoopy.SnoopyBuilder;
import com.yahoo.mobile.client.android.snoopy.SnoopyConfig;

abstract class Analytics implements EventFlusher, PrivacyParamsProvider {
    protected Context context;

    private static boolean initialized = false;

    private static Analytics instance;

    static Analytics getInstance() {
        if (initialized) {
            return instance;
        } else {
            throw new IllegalStateException("Analytics not initialized!");
        }
    }

    abstract void setConfig(@NonNull SnoopyBuilder snoopyBuilder);

    abstract void logEventWithSampling(@NonNull String event,
            @Nullable UserAnalyticsBuilder builder,
            @IntRange(from = 0, to = 100) int sampling);

    abstract void logEventWithCategory(@NonNull String event, @NonNull EventType eventType,
            @NonNull EventCategory category,
            @Nullable UserAnalyticsBuilder builder);

    abstract void logRequest(@NonNull String requestId, @NonNull String method,
            @IntRange(from = 1) long totalBytes,
            @IntRange(from = 100, to = 600) int statusCode,
            @NonNull PerformanceEventBuilder builder);

    abstract void endTimedEvent(@NonNull String event,
            @IntRange(from = 0) long requestId,
            @NonNull TimedEventBuilder builder);

    abstract void registerListeners();

    abstract void setup();

    /**
     * Synchronized so that concurrent callers create only one instance; later calls do nothing,
     * even if they pass a different session.
     */
    static synchronized void initialize(EventSession eventSession) {

        if (!initialized) {
            instance = FlurryAnalytics.create();
            // Context has to be set before setConfig and setup, because FlurryAnalytics.getConfig
            // reads it to get the privacy manager.
            instance.context = eventSession.builder.get(SnoopyConfig.application);
            instance.setConfig(eventSession.builder);
            instance.registerListeners();
            instance.setup();
            // Set only after every setup step returns; if one throws, getInstance keeps throwing
            // and a later initialize call runs the steps again.
            initialized = true;
            SnoopyBridge.sendKeyValue("oasdkver", "3.2.0");
        }

    }

    /**
     * Passes the flag straight to SnoopyBridge and does not check whether initialize has run.
     */
    static void setOptOut(@NonNull final Context context, final boolean optOut) {
        SnoopyBridge.initialize(optOut, context);
    }

    /**
     * Returns true only if initialize has completed and the key is non-null and non-empty; for
     * example, null always gives false.
     */
    static boolean isValid(String key) {
        if (initialized) {
            boolean valid;
            if (TextUtils.isEmpty(key)) {
                new IllegalArgumentException("The given value cannot be null or empty");
                valid = false;
            } else {
                valid = true;
            }
            if (valid) {
                return true;
            }
        }
        return false;
    }
}
