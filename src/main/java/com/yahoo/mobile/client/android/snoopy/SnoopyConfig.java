/*
 * Names the typed keys whose values Snoopy2.start reads from its SnoopyBuilder, one key per
 * startup setting, and copies into its own fields before building forwarders.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.app.Application;

import com.flurry.android.Consent;
import com.flurry.android.FlurryModule;
import com.yahoo.mobile.client.android.snoopy.store.StoreKey;

import java.util.List;

public interface SnoopyConfig {
    StoreKey<Application> application = StoreKey.of("application");
    /**
     * Unboxed into a primitive long by start, so a null value here throws there.
     */
    StoreKey<Long> spaceId = StoreKey.of("spaceid");
    StoreKey<String> flurryKey = StoreKey.of("flurrykey");
    StoreKey<String> appVersion = StoreKey.of("appversion");
    /**
     * DEVELOPMENT makes calls made before start throw instead of only logging.
     */
    StoreKey<Environment2> environment = StoreKey.of("environment");
    /**
     * start calls toString on this value, so it must be set.
     */
    StoreKey<TelemetryEnvironment> flavor = StoreKey.of("flavor");
    StoreKey<Boolean> location = StoreKey.of("location");
    StoreKey<Boolean> optOutTargeting = StoreKey.of("optOutTargeting");
    StoreKey<LogLevel> logLevel = StoreKey.of("loglevel");
    StoreKey<Boolean> flurryPulse = StoreKey.of("flurryPulse");
    StoreKey<Boolean> delayFlush = StoreKey.of("delayFlush");
    StoreKey<List<FlurryModule>> flurryModules = StoreKey.of("flurryModules");
    StoreKey<Boolean> includeBgSessionsAsDAUs = StoreKey.of("includeBgSessionsAsDAUs");
    StoreKey<Consent> consent = StoreKey.of("consent");
}
