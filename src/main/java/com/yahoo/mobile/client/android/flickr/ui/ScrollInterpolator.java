/*
 * Cubic ease-out f(t) = (t - 1)^3 + 1, so f(0) = 0, f(0.5) = 0.875 and f(1) = 1.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.animation.Interpolator;

/**
 * Ease-out curve for the header and body scrollers: fast start, gentle stop.
 */
public class ScrollInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t + 1.0f;
    }
}
