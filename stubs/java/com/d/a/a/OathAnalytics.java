// Stand-in for the maker's analytics and telemetry SDK (obfuscated package com.d.a.a, not served
// by any registry). Its start hands the settings on to the project's own Snoopy (the SDK's event
// layer under its real name). It is the local collector: events are kept in memory, with the registered
// device info, instead of being sent anywhere.
package com.d.a.a;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.d.a.a.a.NetworkEventParams;
import com.d.a.a.a.TimedEventParams;
import com.d.a.b.DeviceInfoRegistry;
import com.yahoo.mobile.client.android.snoopy.Environment2;
import com.yahoo.mobile.client.android.snoopy.Snoopy2;
import com.yahoo.mobile.client.android.snoopy.SnoopyBuilder;
import com.yahoo.mobile.client.android.snoopy.SnoopyConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OathAnalytics {

    private static final String TAG = "OathAnalytics";
    private static final int MAX_EVENTS = 500;

    private static final List<Event> events = new ArrayList<>();
    private static String apiKey;
    private static long spaceId;
    private static Environment environment = Environment.PRODUCTION;
    private static LogLevel logLevel = LogLevel.NONE;
    private static boolean started;
    private static boolean telemetryEnabled = true;

    /** One event as the collector received it. */
    public static final class Event {
        public final String type;
        public final String name;
        public final String url;
        public final long durationMs;
        public final int statusCode;
        public final Map<String, String> params;

        Event(String type, String name, String url, long durationMs, int statusCode, Map<String, String> params) {
            this.type = type;
            this.name = name;
            this.url = url;
            this.durationMs = durationMs;
            this.statusCode = statusCode;
            this.params = Collections.unmodifiableMap(params);
        }
    }

    /** Settings collected before the SDK starts. */
    public static final class Builder {
        private final Application application;
        private final String apiKey;
        private final long spaceId;
        private Environment environment = Environment.PRODUCTION;
        private LogLevel logLevel = LogLevel.NONE;

        Builder(Application application, String apiKey, long spaceId) {
            this.application = application;
            this.apiKey = apiKey;
            this.spaceId = spaceId;
        }

        public Builder environment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public Builder logLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public void start() {
            synchronized (OathAnalytics.class) {
                OathAnalytics.apiKey = this.apiKey;
                OathAnalytics.spaceId = this.spaceId;
                OathAnalytics.environment = this.environment;
                OathAnalytics.logLevel = this.logLevel;
                OathAnalytics.started = true;
            }
            // The SDK's event layer is the project's own Snoopy: hand the settings on to it.
            SnoopyBuilder builder = SnoopyBuilder.create(application, apiKey, spaceId);
            builder.put(SnoopyConfig.environment,
                    environment == Environment.DEVELOPMENT ? Environment2.DEVELOPMENT : Environment2.PRODUCTION);
            builder.put(SnoopyConfig.logLevel, logLevel == LogLevel.VERBOSE
                    ? com.yahoo.mobile.client.android.snoopy.LogLevel.YSNLogLevelVerbose
                    : com.yahoo.mobile.client.android.snoopy.LogLevel.YSNLogLevelNone);
            Snoopy2.getInstance().start(builder);
        }
    }

    private OathAnalytics() {
    }

    public static Builder with(Application application, String apiKey, long spaceId) {
        return new Builder(application, apiKey, spaceId);
    }

    /** Turns the telemetry (network and timed events) on or off. */
    public static synchronized void setTelemetryEnabled(Context context, boolean enabled) {
        telemetryEnabled = enabled;
    }

    public static void logNetworkEvent(String name, String url, long durationMs, int statusCode,
                                       NetworkEventParams params) {
        record("network", name, url, durationMs, statusCode,
                params == null ? null : params.toMap());
    }

    public static void logTimedEvent(String name, long durationMs, TimedEventParams params) {
        record("timed", name, null, durationMs, 0, params == null ? null : params.toMap());
    }

    /** Events are kept only once the SDK has started and while telemetry is on. */
    private static synchronized void record(String type, String name, String url, long durationMs,
                                            int statusCode, Map<String, String> params) {
        if (!started || !telemetryEnabled) {
            return;
        }
        Map<String, String> all = new HashMap<>(DeviceInfoRegistry.collect());
        if (params != null) {
            all.putAll(params);
        }
        all.put("space_id", String.valueOf(spaceId));
        all.put("environment", environment.name().toLowerCase());
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(new Event(type, name, url, durationMs, statusCode, all));
        if (logLevel == LogLevel.VERBOSE) {
            Log.v(TAG, type + " event " + name + " (" + durationMs + " ms) " + all);
        }
    }

    /** What the collector has received so far. */
    public static synchronized List<Event> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
