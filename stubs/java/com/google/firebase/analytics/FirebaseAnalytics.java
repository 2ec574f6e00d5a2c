// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics, not served by
// any registry). It is the local collector: it keeps the user id, the current screen and every
// logged event in memory instead of sending them anywhere.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    /** Events older than this many are dropped, oldest first. */
    private static final int MAX_EVENTS = 500;

    private static FirebaseAnalytics instance;

    private final Context context;
    private final List<Event> events = new ArrayList<>();
    private String userId;
    private String currentScreen;

    /** One logged event as the collector received it. */
    public static final class Event {
        public final String name;
        public final Bundle params;
        public final String screen;
        public final String userId;

        Event(String name, Bundle params, String screen, String userId) {
            this.name = name;
            this.params = params;
            this.screen = screen;
            this.userId = userId;
        }
    }

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void setUserId(String id) {
        this.userId = id;
    }

    /**
     * No main-thread check here, while Firebase ignores calls made off the main thread; each
     * logEvent records the screen set at that moment.
     */
    public synchronized void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        this.currentScreen = screenName != null ? screenName
                : (screenClassOverride != null ? screenClassOverride
                : (activity != null ? activity.getClass().getSimpleName() : null));
    }

    /**
     * Names and params go unchecked here, while Firebase drops events whose names are over 40
     * characters or use a reserved prefix.
     */
    public synchronized void logEvent(String name, Bundle params) {
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(new Event(name, params == null ? new Bundle() : new Bundle(params), currentScreen, userId));
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "event " + name + " " + params);
        }
    }

    /** What the collector has received so far. */
    public synchronized List<Event> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
