/*
 * On a global layout of the tab layout, resets the fragment's item animations and starts three 300
 * ms fades together: tab layout in, title bar out and select button in. Only the select button's
 * fade carries CameraRollFadeListener, which calls CameraRollActivity.onFadeSettled when it ends.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.ViewTreeObserver;

import com.yahoo.mobile.client.android.flickr.fragment.CameraRollFragment;

/**
 * Initiate the fade-ins for three views
 */
final class CameraRollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CameraRollActivity activity;
    private CameraRollFragment fragment;

    CameraRollLayoutListener(CameraRollActivity activity,
            CameraRollFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first so the fades start only once, not on every later layout pass.
        this.activity.tabLayout.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);

        // The fragment may be null; the fades still run without the animation reset.
        if (this.fragment != null) {
            this.fragment.resetItemAnimations();
        }

        // Fade in the content view
        this.activity.tabLayout.setAlpha(0f);
        // Alpha is forced to 0 just before this so the fade always starts from invisible, whatever
        // alpha the view had.
        this.activity.tabLayout.animate()
                .alpha(1f)
                .setDuration(300)
                .start();

        // Fade out the overlay view
        this.activity.titleBar.animate()
                .alpha(0f)
                .setDuration(300)
                .start();

        // Fade in the footer view
        this.activity.selectButton.setAlpha(0f);
        this.activity.selectButton.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(new CameraRollFadeListener(this))
                .start();
    }
}
