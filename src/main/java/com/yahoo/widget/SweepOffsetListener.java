package com.yahoo.widget;

import android.animation.ValueAnimator;

/**
 * The listener for offset angle change
 */
final class SweepOffsetListener implements ValueAnimator.AnimatorUpdateListener {

    private FujiProgressDrawable spinner;

    /**
     * @param spinner the drawable associated with this listener
     */
    SweepOffsetListener(FujiProgressDrawable spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Takes the value as it comes, 0 to 160, without the extra easing setOffsetAngle applies.
        spinner.offsetAngle = (Float) animation.getAnimatedValue();
    }
}
