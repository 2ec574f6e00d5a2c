/*
 * Converts dip sizes to whole pixels using the display metrics of the given context.
 */
package com.yahoo.mobile.client.share.sidebar;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for sidebar layouts.
 */
public final class SidebarUtils {

    private SidebarUtils() {
    }

    /** The given density-independent pixels in pixels of this display, rounded. */
    public static int dipToPixels(Context context, int dip) {
        // applyDimension multiplies by the display density and Math.round rounds half up: 16 dip
        // at density 1.5 gives 24 px, and 1 dip gives 2 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()));
    }
}
