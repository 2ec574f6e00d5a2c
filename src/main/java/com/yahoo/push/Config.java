/*
 * Counts started activities under the Config.class monitor. The step from zero to one resumes all
 * push connections, and the step back to zero pauses them. The PushManager calls are made after
 * the monitor is released.
 */
package com.yahoo.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities to know whether the app is in the foreground. Push connections
 * run only then: they are paused when the last activity stops and resumed when one starts again.
 */
public final class Config implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities between onActivityStarted and onActivityStopped. It is guarded by the
     * Config.class monitor, which the static synchronized isInForeground also holds.
     */
    private static int startedActivities;

    public static synchronized boolean isInForeground() {
        return startedActivities > 0;
    }

    /** Whether push transports may run now; they run while the app is in the foreground. */
    public static boolean isEnabled() {
        return isInForeground();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean resume;
        synchronized (Config.class) {
            // The post-increment compares the old value, so only the start that moves the count
            // from 0 to 1 resumes.
            resume = startedActivities++ == 0;
        }
        if (resume) {
            PushManager.resumeAll();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean pause;
        synchronized (Config.class) {
            // This guard keeps the count from going below zero on a stop with no matching start.
            if (startedActivities > 0) {
                startedActivities--;
            }
            pause = startedActivities == 0;
        }
        if (pause) {
            PushManager.pauseAll();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
