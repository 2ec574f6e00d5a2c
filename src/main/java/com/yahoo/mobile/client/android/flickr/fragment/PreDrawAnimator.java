/*
 * One-shot pre-draw hook that runs once the target view has been laid out. It hides the target
 * view, places the slide view one target width to the left, and then starts the fragment's check
 * box animation.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

final class PreDrawAnimator implements ViewTreeObserver.OnPreDrawListener {
    private View targetView;
    private View slideView;
    private CameraRollFragment fragment;

    PreDrawAnimator(CameraRollFragment fragment, View targetView, View slideView) {
        this.fragment = fragment;
        this.targetView = targetView;
        this.slideView = slideView;
    }

    @Override
    public final boolean onPreDraw() {
        // unregister
        targetView.getViewTreeObserver().removeOnPreDrawListener(this);


        // hide the target view and slide in animation
        targetView.setAlpha(0.0f);
        // Needs the measured width, which is only known at pre-draw; a width of 0 would leave the
        // slide view in place.
        slideView.setTranslationX(-targetView.getWidth());
        CameraRollFragment.animateCheckBoxIn(fragment, targetView, slideView, true);
        return true;
    }
}
