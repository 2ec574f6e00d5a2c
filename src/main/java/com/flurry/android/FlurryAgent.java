package com.flurry.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.impl.core.log.Flog;
import com.flurry.android.oath.OathAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The public entry point of Flurry Analytics. The agent is set up once with a Builder (or, in the
 * older style, with onStartSession); from then on it keeps the current session and the events
 * logged in it. Events logged before the agent is set up are dropped.
 */
public final class FlurryAgent {

    private static final String kLogTag = "FlurryAgent";
    private static final String PREFS = "FLURRY_SHARED_PREFERENCES";
    private static final String PREF_GUID = "flurry_guid";
    /** Flurry keeps at most this many parameters per event. */
    private static final int MAX_PARAMS = 10;
    /** Events of one session beyond this count are dropped. */
    private static final int MAX_EVENTS = 1000;

    private static String versionName;
    private static boolean useHttps = true;
    private static boolean reportLocation = true;
    private static boolean includeBackgroundSessions;
    private static boolean pulseEnabled;
    private static String instantAppName;
    private static FlurryAgentListener listener;
    private static Consent consent;
    private static final List<FlurryModule> modules = new ArrayList<>();

    private static boolean initialized;
    private static String guid;
    private static String sessionId;
    private static long sessionStartElapsed;
    private static int sessionStarts;
    private static int pageViews;
    private static final List<Event> sessionEvents = new ArrayList<>();
    private static final Map<String, Event> timedEvents = new HashMap<>();

    /**
     * One logged event of the current session.
     */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;
        public final long timestamp;
        public final boolean timed;
        /** Milliseconds between logEvent and endTimedEvent; -1 while a timed event runs. */
        public long duration;

        Event(String name, Map<String, String> params, boolean timed) {
            this(name, params, timed, System.currentTimeMillis());
        }

        private Event(String name, Map<String, String> params, boolean timed, long timestamp) {
            this.name = name;
            this.params = params;
            this.timestamp = timestamp;
            this.timed = timed;
            this.duration = timed ? -1 : 0;
        }
    }

    /**
     * Collects the agent's settings; build starts the agent.
     */
    public static class Builder {
        private boolean logEnabled;
        private boolean pulse;
        private boolean includeBackground;
        private Consent builderConsent;
        private FlurryAgentListener builderListener;
        private final List<FlurryModule> builderModules = new ArrayList<>();

        public Builder withLogEnabled(boolean enabled) {
            this.logEnabled = enabled;
            return this;
        }

        public Builder withPulseEnabled(boolean enabled) {
            this.pulse = enabled;
            return this;
        }

        public Builder withIncludeBackgroundSessionsInMetrics(boolean include) {
            this.includeBackground = include;
            return this;
        }

        public Builder withConsent(Consent consent) {
            this.builderConsent = consent;
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.builderListener = listener;
            return this;
        }

        public Builder withModule(FlurryModule module) {
            if (module != null) {
                this.builderModules.add(module);
            }
            return this;
        }

        /**
         * Starts the agent with the given API key and opens the first session. Building a second
         * time only replaces the settings.
         */
        public void build(Context context, String apiKey) {
            if (context == null || apiKey == null || apiKey.length() == 0) {
                throw new IllegalArgumentException("Context and API key must be given");
            }
            Flog.setLogEnabled(this.logEnabled);
            synchronized (FlurryAgent.class) {
                pulseEnabled = this.pulse;
                includeBackgroundSessions = this.includeBackground;
                if (this.builderConsent != null) {
                    consent = this.builderConsent;
                }
                listener = this.builderListener;
            }
            start(context, apiKey);
            for (FlurryModule module : this.builderModules) {
                synchronized (FlurryAgent.class) {
                    if (modules.contains(module)) {
                        continue;
                    }
                    modules.add(module);
                }
                module.init(FlurryCore.getInstance().getApplicationContext());
            }
        }
    }

    private FlurryAgent() {
    }

    private static void start(Context context, String apiKey) {
        FlurryCore.init(context, apiKey);
        boolean first;
        String id;
        synchronized (FlurryAgent.class) {
            first = !initialized;
            initialized = true;
            if (guid == null) {
                guid = loadGuid(FlurryCore.getInstance().getApplicationContext());
            }
            id = guid;
        }
        if (first) {
            OathAgent.notifyGUIDFetched(id);
            startSession();
        }
    }

    private static String loadGuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(PREF_GUID, null);
        if (saved == null) {
            saved = UUID.randomUUID().toString();
            prefs.edit().putString(PREF_GUID, saved).apply();
        }
        return saved;
    }

    private static void startSession() {
        FlurryAgentListener l;
        synchronized (FlurryAgent.class) {
            sessionId = Long.toString(System.currentTimeMillis());
            sessionStartElapsed = SystemClock.elapsedRealtime();
            pageViews = 0;
            sessionEvents.clear();
            timedEvents.clear();
            l = listener;
        }
        Flog.d(kLogTag, "Session started: " + sessionId);
        if (l != null) {
            l.onSessionStarted();
        }
    }

    private static void endSession() {
        synchronized (FlurryAgent.class) {
            long length = SystemClock.elapsedRealtime() - sessionStartElapsed;
            Flog.d(kLogTag, "Session ended: " + sessionId + " after " + length + " ms, "
                    + sessionEvents.size() + " events, " + pageViews + " page views");
            sessionId = null;
        }
    }

    //// settings ////

    public static synchronized void setVersionName(String version) {
        versionName = version;
    }

    public static synchronized void setUseHttps(boolean https) {
        useHttps = https;
    }

    public static synchronized void setReportLocation(boolean report) {
        reportLocation = report;
    }

    /**
     * Replaces the consent sent with the collected data. Returns false before the agent is set up.
     */
    public static synchronized boolean updateFlurryConsent(Consent newConsent) {
        if (!initialized || newConsent == null) {
            return false;
        }
        consent = newConsent;
        return true;
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }

    /**
     * The name set for this instant app; null when none was set.
     */
    public static synchronized String getInstantAppName() {
        return instantAppName;
    }

    /**
     * The Flurry GUID of this device; null until the agent is set up.
     */
    public static synchronized String getGUID() {
        return guid;
    }

    //// sessions (older API) ////

    /**
     * Starts the agent if needed; the first of nested calls opens a session.
     */
    public static void onStartSession(Context context, String apiKey) {
        start(context, apiKey);
        boolean open;
        synchronized (FlurryAgent.class) {
            open = (sessionStarts++ == 0) && sessionId == null;
        }
        if (open) {
            startSession();
        }
    }

    /**
     * The last of nested calls closes the session.
     */
    public static void onEndSession(Context context) {
        boolean close;
        synchronized (FlurryAgent.class) {
            if (sessionStarts == 0) {
                return;
            }
            close = (--sessionStarts == 0);
        }
        if (close) {
            endSession();
        }
    }

    public static synchronized void onPageView() {
        if (sessionId != null) {
            pageViews++;
        }
    }

    //// events ////

    private static Map<String, String> copyParams(Map<String, String> params) {
        Map<String, String> copy = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (copy.size() >= MAX_PARAMS) {
                    Flog.w(kLogTag, "Only " + MAX_PARAMS + " parameters are kept per event");
                    break;
                }
                copy.put(e.getKey(), e.getValue());
            }
        }
        return Collections.unmodifiableMap(copy);
    }

    private static synchronized Event record(String eventName, Map<String, String> params, boolean timed) {
        if (sessionId == null || eventName == null || eventName.length() == 0) {
            Flog.w(kLogTag, "Event dropped (no session or no name): " + eventName);
            return null;
        }
        if (sessionEvents.size() >= MAX_EVENTS) {
            Flog.w(kLogTag, "Event dropped (too many events in this session): " + eventName);
            return null;
        }
        Event event = new Event(eventName, copyParams(params), timed);
        sessionEvents.add(event);
        if (timed) {
            timedEvents.put(eventName, event);
        }
        return event;
    }

    public static void logEvent(String eventName) {
        record(eventName, null, false);
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        record(eventName, params, false);
    }

    public static void logEvent(String eventName, Map<String, String> params, boolean timed) {
        record(eventName, params, timed);
    }

    /**
     * Older name of logEvent.
     */
    public static void onEvent(String eventName, Map<String, String> params) {
        record(eventName, params, false);
    }

    /**
     * Ends the timed event of that name; the given parameters are added to it.
     */
    public static synchronized void endTimedEvent(String eventName, Map<String, String> params) {
        Event event = timedEvents.remove(eventName);
        if (event == null) {
            return;
        }
        event.duration = System.currentTimeMillis() - event.timestamp;
        if (params != null && !params.isEmpty()) {
            Map<String, String> merged = new HashMap<>(event.params);
            merged.putAll(params);
            int i = sessionEvents.indexOf(event);
            Event updated = new Event(event.name, copyParams(merged), true, event.timestamp);
            updated.duration = event.duration;
            if (i >= 0) {
                sessionEvents.set(i, updated);
            }
        }
    }

    /**
     * The events of the current session, oldest first.
     */
    public static synchronized List<Event> getSessionEvents() {
        return Collections.unmodifiableList(new ArrayList<>(sessionEvents));
    }
}
