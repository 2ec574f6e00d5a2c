package com.yahoo.widget;

import android.animation.ValueAnimator;

/**
 * The listener for stroke change from fully collapsed to fully opened state
 */
final class StrokeGrowListener implements ValueAnimator.AnimatorUpdateListener {

    private FujiProgressDrawable spinner;

    /**
     * @param spinner the drawable associated with this listener
     */
    StrokeGrowListener(FujiProgressDrawable spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The sweep follows the raw value, 160 down to 1. The stroke goes from min to max, eased
        // again on top of the animator's own interpolation.
        spinner.sweepAngle = (Float) animation.getAnimatedValue();
        spinner.paint.setStrokeWidth(spinner.minStrokeWidth + FujiProgressDrawable.accelerateInterpolator.getInterpolation(animation.getAnimatedFraction()) * (spinner.maxStrokeWidth - spinner.minStrokeWidth));
    }
}
