package com.yahoo.widget;

import android.animation.ValueAnimator;

/**
 * The listener for stroke change from fully opened state to collapsed
 */
final class StrokeShrinkListener implements ValueAnimator.AnimatorUpdateListener {

    private FujiProgressDrawable spinner;

    /**
     * @param spinner the drawable associated with this listener
     */
    StrokeShrinkListener(FujiProgressDrawable spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The sweep follows the raw value, 1 up to 160. The stroke goes from max back to min,
        // eased again on top of the animator's interpolation.
        spinner.sweepAngle = (Float) animation.getAnimatedValue();
        spinner.paint.setStrokeWidth(spinner.maxStrokeWidth - FujiProgressDrawable.accelerateInterpolator.getInterpolation(animation.getAnimatedFraction()) * (spinner.maxStrokeWidth - spinner.minStrokeWidth));
    }
}
