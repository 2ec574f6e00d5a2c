/*
 * Sends analytics events to the Flurry SDK. The constructor configures and starts FlurryAgent
 * once. forwardEvent turns each event's params into string values, adds the bcookie and picks the
 * Flurry call by event type. Afterwards it reports any map above Flurry's ten-parameter limit,
 * throwing in DEVELOPMENT. Global parameters go out as separate "GlobalParam" events.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.flurry.android.Consent;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryModule;
import com.yahoo.mobile.client.share.logging.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public final class FlurryForwarder implements EventForwarder {
    private Environment2 environment;

    public FlurryForwarder(Context context, String apiKey, LogLevel logLevel, Environment2 environment, boolean pulseEnabled, String versionName, List<FlurryModule> modules, boolean locationEnabled, boolean collectBackground, Consent consent) {
        // Set before the API-key check, so forwardEvent still has it after an early return.
        this.environment = environment;
        if (apiKey == null) {
            SnoopyUtils.logException(new IllegalArgumentException("Cannot initialize without API key"), environment);
            return;
        }

        // logLevel must not be null; Flurry logging is on at YSNLogLevelBasic or above.
        boolean showLog = logLevel.getValue() >= LogLevel.YSNLogLevelBasic.getValue();
        if (TextUtils.isEmpty(versionName)) {
            versionName = getAppVersion(context);
        }

        // Set before build, so the agent starts with this version name.
        FlurryAgent.setVersionName(versionName);
        FlurryAgent.Builder builder = new FlurryAgent.Builder()
                .withLogEnabled(showLog)
                .withPulseEnabled(pulseEnabled)
                .withIncludeBackgroundSessionsInMetrics(collectBackground)
                .withConsent(consent)
                .withListener(new FlurryListener(this));

        if (modules != null) {
            for (FlurryModule flurryModule : modules) {
                builder.withModule(flurryModule);
            }
        }

        FlurryAgent.setReportLocation(locationEnabled);
        builder.build(context, apiKey);
    }

    @Override
    public final void forwardEvent(AnalyticsEvent analyticsEvent) {
        Map map;
        if (analyticsEvent.params != null) {
            map = new HashMap<String, String>();
            // Each value is converted to a string, and a null value stays null under its key. A
            // null params map ends up as an empty map below.
            for (Map.Entry entry : analyticsEvent.params.entrySet()) {
                if (entry.getValue() != null) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                } else {
                    map.put(entry.getKey(), null);
                }
            }
        } else {
            map = null;
        }

        if (map == null) {
            map = new HashMap();
        }

        // The bcookie is added to every event and counts toward the parameter limit checked below.
        map.put("bcookie", Snoopy.getBcookieValue());
        switch (analyticsEvent.type) {
            case STANDARD:
            case NOTIFICATION:
            case LIFECYCLE:
                FlurryAgent.logEvent(analyticsEvent.name, map);
                break;
            // All screen views go out under one fixed event name, with the screen's name kept in
            // screen_name.
            case SCREENVIEW:
                map.put("screen_name", analyticsEvent.name);
                FlurryAgent.logEvent("ScreenView", map);
                break;
            case TIMED_START:
                // A TIMED_START event that isn't a TimedEvent is not sent at all. Otherwise
                // isEnabled decides whether Flurry times the event.
                if (analyticsEvent instanceof TimedEvent) {
                    FlurryAgent.logEvent(analyticsEvent.name, map, ((TimedEvent) analyticsEvent).isEnabled());
                    break;
                }

                break;
            case TIMED_END:
                FlurryAgent.endTimedEvent(analyticsEvent.name, map);
                break;
        }

        boolean fail = false;
        // The check runs after the event was handed to Flurry, so it only reports the problem. For
        // example, 10 params plus the bcookie make 11 entries, which is logged as an exception
        // and, in DEVELOPMENT, thrown.
        if (map != null && map.size() > 10) {
            SnoopyUtils.logException(new IllegalArgumentException("Flurry does not accept more than 10 parameters"), this.environment);
            fail = true;
        }

        if (fail && this.environment == Environment2.DEVELOPMENT) {
            throw new IllegalArgumentException("Flurry does not accept more than 10 parameters. These events may not be logged and dropped by Flurry");
        }
    }

    @Override
    public final void setGlobalParam(String key, String value) {
        Map map = null;
        if (!(value == null)) {
            map = new HashMap();
            map.put(key, value);
        }
        // With a null value, the GlobalParam event is logged with a null map instead of one
        // holding the key.
        FlurryAgent.logEvent("GlobalParam", map);
    }

    @Override
    public final void setGlobalParam(String key, Integer value) {
        Map map = null;
        if (!(value == null)) {
            map = new HashMap();
            map.put(key, String.valueOf(value));
        }
        FlurryAgent.logEvent("GlobalParam", map);
    }

    /**
     * Returns "versionName (versionCode)", for example "2.1 (40)", or just versionName when the
     * code is 0. It returns null when the name is null with a non-zero code, when context or
     * package data are missing, or after a lookup failure. A DeadObjectException is logged and
     * swallowed, while other runtime exceptions are rethrown.
     */
    private static String getAppVersion(Context context) {
        String versionInfo;
        PackageInfo packageInfo;
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (!(packageManager == null || (packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0)) == null)) {
                    if (packageInfo.versionName != null && packageInfo.versionCode != 0) {
                        versionInfo = packageInfo.versionName + " (" + packageInfo.versionCode + ")";
                        return versionInfo;
                    }

                    if (packageInfo.versionCode == 0) {
                        versionInfo = packageInfo.versionName;
                        return versionInfo;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.error("YSNFlurryForwardingStore", "Exception while parsing appverion " + e.getMessage());
            } catch (Exception e) {
                if (!(e instanceof DeadObjectException)) {
                    throw e;
                }
                DebugLog.error("YSNFlurryForwardingStore", "DeadObjectException " + e.getMessage());
            }
        }
        return null;
    }

    @Override
    public final int getPriority() {
        return 1;
    }
}
