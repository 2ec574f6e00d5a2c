package com.yahoo.mobile.client.android.snoopy;

import android.app.Application;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.yahoo.mobile.client.android.snoopy.store.StoreKey;
import com.yahoo.mobile.client.android.snoopy.store.TypedStore;

/**
 * {@link SnoopyBuilder} to create a store of properties to configure Snoopy analytics.
 * <p>
 * The application, the app key and the space id are required.
 * The optional settings get default values, e.g. {@link SnoopyConfig#logLevel}
 * defaults to {@link LogLevel#YSNLogLevelNone}.
 */
public final class SnoopyBuilder extends TypedStore {

    private SnoopyBuilder() {
    }

    /**
     * Create SnoopyBuilder for the Snoopy object. Required params are already set.
     *
     * @param application must not be null.
     * @param appKey      must not be null.
     * @param spaceId     positive number. non-zero.
     */
    public static SnoopyBuilder create(@NonNull final Application application,
                                       @NonNull final String appKey,
                                       @IntRange(from = 1) final long spaceId) {
        // Every put below goes through the overridden put, so a null argument fails here with a
        // NullPointerException naming the key.
        SnoopyBuilder builder = new SnoopyBuilder();

        // Required parameters
        builder.put(SnoopyConfig.application, application);
        builder.put(SnoopyConfig.flurryKey, appKey);
        // Negative ids are rejected; the @IntRange annotation only warns at compile time and is
        // not enforced at runtime.
        if (spaceId < 0L) {
            throw new IllegalArgumentException("SpaceId should be a non-zero positive number!");
        }
        builder.put(SnoopyConfig.spaceId, spaceId);

        // Optional parameters
        builder.put(SnoopyConfig.environment, Environment2.PRODUCTION);
        builder.put(SnoopyConfig.flavor, TelemetryEnvironment.PRODUCTION);
        builder.put(SnoopyConfig.location, false);
        builder.put(SnoopyConfig.optOutTargeting, false);
        builder.put(SnoopyConfig.logLevel, LogLevel.YSNLogLevelNone);
        builder.put(SnoopyConfig.delayFlush, false);
        builder.put(SnoopyConfig.flurryPulse, false);
        builder.put(SnoopyConfig.includeBgSessionsAsDAUs, false);

        return builder;
    }

    // Rejects null values.
    @Override
    public final <T> T put(final StoreKey<T> key, final T value) {
        // Null is rejected for every key so later reads from the store never see a null value.
        if (value == null) {
            throw new NullPointerException(String.format("%s cannot be null", key.name));
        }
        return super.put(key, value);
    }
}
