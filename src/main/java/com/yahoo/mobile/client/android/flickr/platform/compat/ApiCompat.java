/*
 * Holds one flag, computed once when the class loads, that callers check before querying
 * MediaStore dimension columns.
 */
package com.yahoo.mobile.client.android.flickr.platform.compat;

import android.os.Build;

/**
 * Platform features that depend on the API level of the device.
 */
public final class ApiCompat {

    /** MediaStore has WIDTH and HEIGHT columns from API 16 (Jelly Bean) on. */
    public static final boolean supportsMediaDimensions =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    private ApiCompat() {
    }
}
