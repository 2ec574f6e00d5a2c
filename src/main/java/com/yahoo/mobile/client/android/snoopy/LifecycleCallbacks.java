/*
 * Counts started activities on a shared tracker to tell when the app comes to the foreground and
 * when it leaves. The count going from 0 to 1 calls onAppActivity, and going back to 0 calls
 * onAppInactive. Only start and stop matter here.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Feeds activity starts and stops to Snoopy2's SessionTracker: the first started activity makes
 * the app active, the last stopped one inactive.
 */
final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final SessionTracker tracker;

    LifecycleCallbacks(SessionTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean first;
        // The count is changed under the tracker's lock, but the callbacks run after the lock is
        // released.
        synchronized (this.tracker) {
            first = (this.tracker.activeState++ == 0);
            this.tracker.isLaunching = false;
        }
        if (first) {
            this.tracker.onAppActivity();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean last;
        synchronized (this.tracker) {
            // A stop with no counted start is ignored, so the count never goes below 0.
            if (this.tracker.activeState <= 0) {
                return;
            }
            last = (--this.tracker.activeState == 0);
        }
        if (last) {
            this.tracker.onAppInactive();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
