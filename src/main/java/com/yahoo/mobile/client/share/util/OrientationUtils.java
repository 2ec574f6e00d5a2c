/*
 * Pins an activity to its current orientation with lock and frees it with unlock; a locked
 * activity stays pinned until unlock is called.
 */
package com.yahoo.mobile.client.share.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Keeps an activity in the orientation it is shown in, and lets it rotate again.
 */
public final class OrientationUtils {

    private OrientationUtils() {
    }

    public static void lock(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        // Only landscape locks to landscape; portrait and an undefined orientation both lock to
        // portrait.
        activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void unlock(Activity activity) {
        // UNSPECIFIED hands the orientation choice back to the system.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
