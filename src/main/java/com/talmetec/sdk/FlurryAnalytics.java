/*
 * Concrete Analytics backend in which each logging method passes its arguments unchanged to the
 * matching SnoopyBridge dispatch call. During initialization it puts a consent object, built from
 * the PrivacyManagerImpl singleton, into the session config. It also registers GuidListener to
 * receive the GUID and registers itself with PrivacyTracker, PrivacyClientRegistry and the privacy
 * manager. getTrackingParams reports the fetched GUID, and flush sends newly built consent to
 * FlurryAgent.
 */
package com.talmetec.sdk;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.talmetec.network.PrivacyClientRegistry;
import com.talmetec.network.PrivacyManagerImpl;
import com.talmetec.network.PrivacyTracker;
import com.talmetec.sdk.builders.PerformanceEventBuilder;
import com.talmetec.sdk.builders.TimedEventBuilder;
import com.talmetec.sdk.builders.UserAnalyticsBuilder;
import com.flurry.android.Consent;
import com.flurry.android.FlurryAgent;
import com.flurry.android.oath.OathAgent;
import com.flurry.android.oath.OathConsent;
import com.yahoo.mobile.client.android.snoopy.SnoopyBuilder;
import com.yahoo.mobile.client.android.snoopy.SnoopyConfig;

import java.util.HashMap;
import java.util.Map;

final class FlurryAnalytics extends Analytics {
    @VisibleForTesting
    private PrivacyManagerImpl config;

    @VisibleForTesting
    private OathAgent.GUIDFetchListener guidListener = new GuidListener(this);

    /**
     * Written by GuidListener when a GUID arrives; null until then.
     */
    String guid;


    private FlurryAnalytics() {

    }

    /**
     * The constructor is private, so this is the only way to create an instance;
     * Analytics.initialize calls it.
     */
    static Analytics create() {
        return new FlurryAnalytics();
    }

    @Override
    final void setConfig(@NonNull SnoopyBuilder config) {
        // Consent is stored first so that the builder given to dispatchSession already carries it.
        config.put(SnoopyConfig.consent, buildConsent());
        SnoopyBridge.dispatchSession(config);
    }

    @Override
    final void logEventWithSampling(@NonNull String event,
            @Nullable UserAnalyticsBuilder customParams, @IntRange(from = 0, to = 100) int sampling) {
        SnoopyBridge.dispatchEvent(event, customParams, sampling);
    }


    @Override
    final void logEventWithCategory(@NonNull String event, @NonNull EventType type,
            @NonNull EventCategory category,
            @Nullable UserAnalyticsBuilder customParams) {
        SnoopyBridge.dispatchUserEvent(event, type, category, customParams);
    }

    @Override
    final void logRequest(@NonNull String requestId, @NonNull String method,
            long duration, int status,
            @NonNull PerformanceEventBuilder customParams) {
        SnoopyBridge.dispatchPerformance(requestId, method, duration, status, customParams);
    }

    @Override
    final void endTimedEvent(@NonNull String event, long startStamp,
            @NonNull TimedEventBuilder customParams) {
        SnoopyBridge.dispatchTimed(event, startStamp, customParams);
    }

    @Override
    final void registerListeners() {
        OathAgent.registerGUIDFetchListener(guidListener);
    }

    @Override
    final void setup() {
        PrivacyTracker.setListener(new AnalyticsListener());
        PrivacyClientRegistry.registerClient(this);
        // Depends on context, which Analytics.initialize sets before it calls setup.
        getConfig().registerListener(this, null);
    }

    @Override
    public final Map<String, String> getTrackingParams() {
        Map<String, String> map = new HashMap<>();
        // The map stays empty until a non-empty GUID has been fetched; a GUID "abc" gives
        // {flurry_guid=abc}.
        if (guid != null && guid.length() > 0) {
            map.put("flurry_guid", guid);
        }
        return map;
    }

    @Override
    public final void flush() {
        // Consent is rebuilt from the current privacy state on each call, so later changes to the
        // GDPR flag or consent record reach FlurryAgent.
        FlurryAgent.updateFlurryConsent(buildConsent());
    }

    private PrivacyManagerImpl getConfig() {
        // Fetched on first use and cached, so every later call reuses the same manager.
        if (config == null) {
            config = (PrivacyManagerImpl) PrivacyManagerImpl.getInstance(context);
        }
        return config;
    }

    private Consent buildConsent() {
        // The first argument is always true; the GDPR flag and the consent record are read from
        // the privacy manager on each call.
        return new OathConsent(true, getConfig().isGdpr(),
                getConfig().getConsentRecord());
    }
}
