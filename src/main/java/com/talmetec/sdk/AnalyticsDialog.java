/*
 * Exposes static entry points that check an event name with Analytics.isValid and then forward the
 * event to the Analytics singleton, putting a default builder, type or category in place of any
 * null argument. Names that fail the check are dropped without error. Instances separately build a
 * dialog URI from an action and a Bundle at construction, and open it in a Custom Tab on demand;
 * dialogUri is the only state they hold.
 */
package com.talmetec.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;

import com.talmetec.sdk.builders.PerformanceEventBuilder;
import com.talmetec.sdk.builders.TimedEventBuilder;
import com.talmetec.sdk.builders.UserAnalyticsBuilder;
import com.facebook.internal.ServerProtocol;
import com.facebook.internal.Utility;

/**
 * AnalyticsDialog provides static methods to allow developers to dispatch
 * reports, and can open a dialog in a custom tab.
 * <p>
 * Sessions are created through {@link #createSession}, see {@link EventSession}.
 */
public class AnalyticsDialog {

    /**
     * Assigned only in the constructor and read by launchCustomTab.
     */
    private Uri dialogUri;

    public static void logEvent(@NonNull String name, @NonNull EventType type,
                                @NonNull EventCategory category,
                                @Nullable UserAnalyticsBuilder params) {

        if (Analytics.isValid(name)) {

            Analytics.getInstance()
                .logEventWithCategory(name,
                        Preconditions.firstNonNull(type, EventType.STANDARD),
                        Preconditions.firstNonNull(category, EventCategory.UNCATEGORIZED),
                        Preconditions.firstNonNull(params, UserAnalyticsBuilder.create()));
        }
    }

    /**
     * The 0 to 100 range on sampling is only an annotation; the value is passed on unchecked.
     */
    public static void logUserEvent(@NonNull String name, @NonNull UserAnalyticsBuilder params,
                                    @IntRange(from = 0, to = 100) int sampling) {

        if (Analytics.isValid(name)) {

            Analytics.getInstance()
                .logEventWithSampling(name,
                        Preconditions.firstNonNull(params, UserAnalyticsBuilder.create()),
                        sampling);
        }
    }

    /**
     * A null context throws NullPointerException with the message "Context cannot be null" before
     * anything is configured.
     */
    public static void initialize(@NonNull Context context, boolean optIn) {
        Preconditions.requireNonNull(context, "Context cannot be null");
        // setOptOut hands its flag on to Telemetry.setEnabled, so it takes the opt-in choice.
        Analytics.setOptOut(context, optIn);
    }

    /**
     * The latency and status ranges are lint annotations only; a null params becomes
     * PerformanceEventBuilder.create().
     */
    public static void logPerformance(@NonNull String name, @NonNull String url,
                                      @IntRange(from = 1) long latency,
                                      @IntRange(from = 100, to = 600) int status,
                                      @NonNull PerformanceEventBuilder params) {

        if (Analytics.isValid(name)) {

            Analytics.getInstance()
                .logRequest(name, url, latency, status,
                        Preconditions.firstNonNull(params, PerformanceEventBuilder.create()));
        }
    }

    /**
     * A null params falls back to TimedEventBuilder.create(), whose name is "unknown".
     */
    public static void logTimed(@NonNull String name, @IntRange(from = 1) long latency,
                                @NonNull TimedEventBuilder params) {

        if (Analytics.isValid(name)) {

            Analytics.getInstance()
                .endTimedEvent(name, latency,
                        Preconditions.firstNonNull(params, TimedEventBuilder.create()));
        }
    }

    /**
     * Each call returns a new EventSession; nothing is dispatched until that session's send runs.
     */
    public static EventSession createSession(@NonNull Application application,
                                             @NonNull String token,
                                             @IntRange(from = 1) long timeout) {

        // The session always uses this fixed value, not the given one
        return new EventSession(application, token, 954007756L);
    }

    /**
     * A null bundle becomes an empty Bundle. The URI uses the dialog authority and a path made of
     * the API version, then /dialog/, then action, with the bundle entries as parameters.
     */
    public AnalyticsDialog(String action, Bundle bundle) {
        Bundle parameters = (bundle == null) ? new Bundle() : bundle;
        dialogUri = Utility.buildUri(ServerProtocol.getDialogAuthority(), ServerProtocol.getAPIVersion() + "/dialog/" + action, parameters);
    }

    /**
     * setPackage limits the intent to packageName; if that app cannot handle the URL, launching
     * fails with ActivityNotFoundException instead of falling back to another browser.
     */
    public void launchCustomTab(Activity activity, String packageName) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.intent.setPackage(packageName);
        customTabsIntent.launchUrl(activity, dialogUri);
    }
}
