/*
 * Connects account sessions to a privacy tracker obtained as a singleton for the context.
 * fetchPrivacyTrap builds a request for the active account, logs a start event and asks the
 * tracker to fetch with two fixed callback URLs, with PrivacyTrapFetchListener receiving the
 * result. trackEvent forwards arbitrary events for a named account, and the static logEvent adds
 * the locale to each event logged through it.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

import com.talmetec.network.PrivacyManagerImpl;
import com.talmetec.network.ResultCallback;
import com.talmetec.network.TrackerListener;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

public final class PrivacyTrapManager {
    final Context context;
    @VisibleForTesting
    private TrackerListener tracker;

    PrivacyTrapManager(Context context, AccountHttpClient accountHttpClient) {
        this.context = context;
        this.tracker = PrivacyManagerImpl.getInstance(context);
        new HashSet();
    }

    public final void fetchPrivacyTrap() {
        // An empty active id yields a null request, which is still passed on to the tracker.
        PrivacyTrapRequest create = PrivacyTrapRequest.create(this.context, ((AccountManager2) AccountManager2.getInstance(this.context)).getActiveYid());
        logEvent("asdk_fetch_privacy_trap_start", null);
        ResultCallback privacyTrapFetchListener = new PrivacyTrapFetchListener(this, create);
        TrackerListener trackerListener = this.tracker;
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("doneUrl", "https://mobileexchange.example/dismiss");
        hashMap.put("signInUrl", "https://mobileexchange.example/signIn");
        trackerListener.onEventWithCallback(create, hashMap, privacyTrapFetchListener);
    }

    public final void trackEvent(String str, Map<String, String> map) {
        this.tracker.onEvent(PrivacyTrapRequest.create(this.context, str), map);
    }

    static void logEvent(String str, AnalyticsParams analyticsParams) {
        if (analyticsParams == null) {
            // A caller's params object is modified in place, since "a_locale" is added to it.
            analyticsParams = new AnalyticsParams();
        }
        analyticsParams.put("a_locale", AccountUtils.getLocale());
        EventLogger.logEvent(str, false, analyticsParams);
    }
}
