package com.yahoo.widget;

import android.animation.ValueAnimator;

/**
 * The listener for rotation of stroke
 *
 */
final class RotationListener implements ValueAnimator.AnimatorUpdateListener {

    private FujiProgressDrawable spinner;

    /**
     * @param spinner the drawable associated with this listener
     */
    RotationListener(FujiProgressDrawable spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Linear from 0 to 360 degrees, restarting on each repeat.
        spinner.rotation = (Float) animation.getAnimatedValue();
    }
}
