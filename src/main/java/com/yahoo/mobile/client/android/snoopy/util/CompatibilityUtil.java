/*
 * Static checks against the running platform's API level, with no state.
 */
package com.yahoo.mobile.client.android.snoopy.util;

import android.os.Build;

/**
 * Checks for platform features that Snoopy uses when they are there.
 */
public final class CompatibilityUtil {

    private CompatibilityUtil() {
    }

    /**
     * Application.ActivityLifecycleCallbacks exists from API level 14.
     */
    public static boolean supportsLifecycleCallbacks() {
        // Compares with the level of the device the app runs on, so the same build can answer
        // differently on different devices.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
