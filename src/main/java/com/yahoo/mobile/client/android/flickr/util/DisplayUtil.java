/*
 * Computes screen measurements in pixels from the context's display metrics, and keeps the normal
 * avatar dimension in a static field after its first lookup. The methods that check for a null
 * context return 0 or -1 instead of reading resources.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.yahoo.mobile.client.android.flickr.R;

public final class DisplayUtil {

    /**
     * -1 means the size has not been loaded yet; the first getAvatarSize call fills it, and later
     * calls ignore their context.
     */
    private static int cachedAvatarSize = -1;

    /**
     * The system metrics are copied into a fresh DisplayMetrics, so a null context leaves its
     * default width and height of 0 and the method returns 0. Otherwise it returns the shorter
     * edge, for example 1080 on a 1080x1920 screen.
     */
    public static int getScreenMinSize(final Context context) {
        final DisplayMetrics metrics = new DisplayMetrics();

        if (context != null) {
            DisplayMetrics systemMetrics = context.getResources().getDisplayMetrics();
            metrics.widthPixels = systemMetrics.widthPixels;
            metrics.heightPixels = systemMetrics.heightPixels;
            metrics.density = systemMetrics.density;
            metrics.densityDpi = systemMetrics.densityDpi;
            metrics.scaledDensity = systemMetrics.scaledDensity;
            metrics.xdpi = systemMetrics.xdpi;
            metrics.ydpi = systemMetrics.ydpi;
        }

        final int minSize = Math.min(metrics.widthPixels, metrics.heightPixels);

        return minSize;
    }

    /**
     * Returns the longer screen edge in pixels, the largest image size worth loading.
     */
    public static int getScreenSize(final Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getAvatarSize(Context context) {
        if (cachedAvatarSize < 0) {
            cachedAvatarSize = context.getResources().getDimensionPixelOffset(R.dimen.avatar_size_normal);
        }

        return cachedAvatarSize;
    }

    /**
     * Converts the configuration's dp height to pixels and keeps 87.5% of it: 640dp at density 2
     * gives 1280 px, which becomes 1120. A null context returns -1.
     */
    public static int getScaledScreenHeight(Context context) {
        int dp = -1;
        if (context != null) {
            dp = context.getResources().getConfiguration().screenHeightDp;
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) * 0.875f);
        }
        return dp;
    }
}
