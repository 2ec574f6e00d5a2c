/*
 * Tracks activity lifecycle events, fed from outside, in a lazily created process-wide instance.
 * The first resume marks the tracker started and passes each registered listener a running index
 * and the stored deep link URI. A pause clears the current activity and posts a delayed task on
 * the main thread, and scheduleBackgroundCheck posts another. Those tasks share the
 * package-visible counters and flags, and dispatchBackground notifies listeners before saving user
 * properties.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.flickr.analytics.UserProperties;

import java.util.LinkedList;
import java.util.List;

public class ActivityTracker {

    public static void init() {

    }

    private static ActivityTracker instance;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    private final Handler handler;
    private Activity currentActivity;
    /**
     * Set by the first resume; while it is true, later resumes only count and record the activity.
     */
    boolean started;
    boolean visible;

    private int foregroundCount;

    int resumeCount;
    int startCount;

    List<ActivityListener> listeners;
    /**
     * Index handed to listeners, read before the increment, so the first dispatch gets 0.
     */
    private int activityIndex;
    private Uri deepLinkUri;

    public ActivityTracker() {
        // Main looper, so the delayed countdown tasks run on the UI thread whichever thread posts
        // them.
        handler = new Handler(Looper.getMainLooper());
        listeners = new LinkedList<>();
    }


    public final boolean isStarted() {
        return started;
    }

    public final void addListener(ActivityListener listener) {
        listeners.add(listener);
    }

    public final void setDeepLinkUri(Uri deepLinkUri) {
        this.deepLinkUri = deepLinkUri;
    }

    public final void onActivityResumed(Activity activity) {
        resumeCount++;
        if (!started) {
            started = true;
            int hitCount = activityIndex;
            activityIndex++;
            for (ActivityListener listener : listeners) {
                listener.onPhotoLoaded(hitCount, deepLinkUri);
            }
        }
        currentActivity = activity;
    }

    public final void onActivityPaused() {
        currentActivity = null;
        // The activity is cleared now, and PrimaryCountdownTask runs 333 ms later on the main
        // thread.
        handler.postDelayed(new PrimaryCountdownTask(this), 333L);
    }

    public final void onActivityStarted() {
        startCount++;
        // visible is set once; repeated starts increment only startCount.
        if (!visible) {
            visible = true;
            foregroundCount++;
            for (ActivityListener listener : listeners) {
            }
        }
    }

    public final void scheduleBackgroundCheck() {
        handler.postDelayed(new SecondaryCountdownTask(this), 333L);
    }

    public final Activity getCurrentActivity() {
        return currentActivity;
    }

    // Notifies every listener, then the session tracker.
    void dispatchBackground() {
        for (ActivityListener listener : listeners) {
            listener.onAppBackground();
        }
        UserProperties.save();
    }

    void dispatchStopped() {
    }
}
