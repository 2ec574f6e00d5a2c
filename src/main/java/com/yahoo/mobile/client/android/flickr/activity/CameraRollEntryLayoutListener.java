/*
 * Waits for a global layout of the activity's modal view, then fades the view to full opacity over
 * 300 ms. CameraRollEntryAnimationListener is attached to that fade and shows the snackbar when it
 * ends.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * On layout ready, fade in the entry view.
 */
final class CameraRollEntryLayoutListener implements
        ViewTreeObserver.OnGlobalLayoutListener {
    final CameraRollActivity activity;

    CameraRollEntryLayoutListener(CameraRollActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        // Unregistering before animating makes this run once; later layout passes would otherwise
        // restart the fade.
        this.activity.modalView.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        this.activity.modalView.animate()
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new CameraRollEntryAnimationListener(this))
                .start();
    }
}
