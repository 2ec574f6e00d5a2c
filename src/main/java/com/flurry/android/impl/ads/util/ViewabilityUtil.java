package com.flurry.android.impl.ads.util;

import android.graphics.Rect;
import android.view.View;

public class ViewabilityUtil {
    public static int getVisiblePercent(View view) {
        // -1 when the view is missing, not shown or has no visible part.
        int percent = -1;

        if (view != null && view.isShown()) {
            final Rect widgetRect = new Rect();

            if (view.getGlobalVisibleRect(widgetRect)) {
                // Compares the on-screen part with the view's full size, e.g. 100x50 visible of a
                // 100x200 view gives 25.
                final int visibleArea = widgetRect.width() * widgetRect.height();
                final int totalArea = view.getHeight() * view.getWidth();

                // Floating point division keeps the fractional part before truncation.
                percent = (int) (100 * (double) visibleArea / totalArea);
            }
        }

        return percent;
    }
}
