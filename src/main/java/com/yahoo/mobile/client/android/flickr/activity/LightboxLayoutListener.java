/*
 * Waits for the first layout pass, when the container has a real width, and then applies the
 * stored slide offset in pixels.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.ViewTreeObserver;

final class LightboxLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private LightboxActivity activity;

    LightboxLayoutListener(final LightboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        // The listener removes itself, so it runs once and is not called again on later layouts.
        this.activity.contentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Turns the fractional offset into pixels. A width of 1080 and slideOffset 0.25 give 270;
        // the cast truncates any fraction.
        LightboxActivity.updateSlideOffset(this.activity,
                (int) (this.activity.contentContainer.getWidth() * this.activity.slideOffset));
    }
}
