package com.yahoo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The listener to handle end of cycle logic.
 *
 */
final class CycleEndListener extends AnimatorListenerAdapter {

    private FujiProgressDrawable spinner;

    /**
     * @param spinner the drawable associated with this listener
     */
    CycleEndListener(FujiProgressDrawable spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Moves both starts by the 160 degrees the offset covered and resets the offset, so the
        // arcs do not jump between cycles.
        spinner.baseRotation += 160;
        spinner.sweepStart += 160;
        spinner.offsetAngle = 0;
        // Starts the next cycle unless a stop is pending. On stop, the stroke is left at its
        // minimum width.
        if (!spinner.stopRequested) {
            spinner.handler.post(spinner.restartRunnable);
        } else {
            spinner.paint.setStrokeWidth(spinner.minStrokeWidth);
        }
    }
}
