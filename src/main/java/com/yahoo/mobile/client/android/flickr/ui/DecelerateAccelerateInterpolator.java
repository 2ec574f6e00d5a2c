/*
 * Maps animation progress so that the first half decelerates into the midpoint and the second half
 * accelerates out of it.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Interpolator that will first slow down, then speed up.
 */
public final class DecelerateAccelerateInterpolator implements Interpolator {

    private final DecelerateInterpolator decelerator;
    private final AccelerateInterpolator accelerator;

    public DecelerateAccelerateInterpolator() {
        decelerator = new DecelerateInterpolator();
        accelerator = new AccelerateInterpolator();
    }

    @Override
    public final float getInterpolation(float input) {
        // Each half is rescaled to 0..1 and its output halved; input 0.75 gives 0.5² / 2 + 0.5 =
        // 0.625, and both halves meet at 0.5.
        if (input < 0.5) {
            return decelerator.getInterpolation(input * 2.0f) / 2.0f;
        } else {
            return accelerator.getInterpolation((input - 0.5f) * 2.0f) / 2.0f + 0.5f;
        }
    }
}
