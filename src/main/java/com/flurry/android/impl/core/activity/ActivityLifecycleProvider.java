package com.flurry.android.impl.core.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities once registered with the Application; remembers the name of the
 * first activity created.
 */
public final class ActivityLifecycleProvider implements Application.ActivityLifecycleCallbacks {

    private static ActivityLifecycleProvider sInstance;

    private String fFirstActivityName;

    private ActivityLifecycleProvider() {
    }

    public static synchronized ActivityLifecycleProvider getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityLifecycleProvider();
        }
        return sInstance;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Null until an activity has been created after register.
     */
    public synchronized String getFirstActivityName() {
        return fFirstActivityName;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (fFirstActivityName == null) {
            fFirstActivityName = activity.getClass().getSimpleName();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
