package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.List;

/**
 * Uses {@link android.app.Application.ActivityLifecycleCallbacks} to track the moment when
 * the app has moved to the foreground/background.
 *
 */
public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private String foregroundPackage;
    private boolean skipNextStop;
    private ActivityStateListener listener;
    private int startedCount = 0;

    /**
     * @param listener Interface to listen to foreground/background changes.
     */
    ForegroundTracker(ActivityStateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onActivityStarted(Activity activity) {

        // A zero count means no activity of this app was started before this one, so this start
        // brings the app to the foreground. The listener is told before the count goes up.
        if (this.startedCount == 0) {
            //no activity was started before, so the app comes to the foreground
            this.listener.onForeground(activity);
        }

        // The secure flag is set or cleared on every start, so each activity follows the current
        // screen-lock setting even after it changes.
        if (((AccountManager2) AccountManager2.getInstance(activity)).getDeviceSignals()
                .isScreenLockEnabled()) {
            ScreenLockManager.setSecureFlag(activity);
        } else {
            ScreenLockManager.clearSecureFlag(activity);
        }

        // If the previous stop was not counted, this start is not counted either
        if (!this.skipNextStop) {
            this.startedCount++;
        }
        this.skipNextStop = false;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.listener.setCurrentActivity(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // Without tracking the count simply goes down by one per stop. With tracking the running
        // task is checked so a stop caused by the app's own lock screen does not count as leaving
        // the app.
        boolean checked = ((AccountManager2) AccountManager2.getInstance(activity)).isScreenLockEnabled();
        if (checked) {
            ActivityManager am = (ActivityManager)activity.getSystemService(
                    Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo currentTask = null;
            if (am != null) {
                List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
                if (taskInfos != null && !taskInfos.isEmpty()) {
                    // Only one task was requested, and index 0 is the one in front. An empty list
                    // leaves the current task unset.
                    currentTask = taskInfos.get(0);
                }
            }
            // No running task means every activity is gone. The counters are reset and the
            // background event fires at once.
            if (currentTask == null) {
                //all activities are closed
                skipNextStop = false;
                startedCount = 0;
                //app went to background
                this.listener.onBackground(activity);
                return;
            }

            boolean decreaseCount = false;
            // The stop counts unless this app's task is at the base while another package is on
            // top. In that case the top package is compared with the lock screen's package.
            if (!(currentTask.baseActivity.getPackageName().equals(activity.getPackageName())
                    && !currentTask.topActivity.getPackageName().equals(activity.getPackageName()))) {
                //Check if the app lock activity is the foreground activity
                if (ValueUtils.isEmpty(this.foregroundPackage)) {
                    // The lock screen's package is looked up only once and kept. It stays empty
                    // while no credential intent is available.
                    Intent intent = ((AccountManager2) AccountManager2.getInstance(activity))
                            .getDeviceSignals().createCredentialIntent();
                    if (intent != null) {
                        this.foregroundPackage = intent.getPackage();
                    }
                }
                if (!currentTask.topActivity.getPackageName().equals(this.foregroundPackage)) {
                    decreaseCount = true;
                }
            }

            //Otherwise the first stop is not counted; the next start is not counted either
            if (decreaseCount) {
                this.startedCount--;
            } else if (!skipNextStop) {
                this.skipNextStop = true;
            } else {
                this.startedCount--;
            }

        } else {
            this.startedCount--;
        }
        // The check uses <= 0 rather than == 0, so a count that drops below zero still reports the
        // background.
        if (this.startedCount <= 0) {
            //app went to background
            this.listener.onBackground(activity);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }
}
