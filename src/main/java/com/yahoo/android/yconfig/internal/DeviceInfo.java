/*
 * Static device checks used by experiment targeting; the class has no instances.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the device that experiment targeting uses.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * True for the large and xlarge screen size classes.
     */
    public static boolean isTablet(Context context) {
        // The masked size classes rise from small to xlarge, so >= LARGE accepts both large and
        // xlarge; e.g. a normal phone layout gives false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
