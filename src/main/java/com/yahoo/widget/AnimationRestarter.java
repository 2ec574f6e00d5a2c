/*
 * Restarts the host drawable's animations, but only when its animator set is not already started.
 */
package com.yahoo.widget;

final class AnimationRestarter implements Runnable {
    private FujiProgressDrawable host;

    AnimationRestarter(FujiProgressDrawable host) {
        this.host = host;
    }

    @Override
    public final void run() {
        if (!host.animatorSet.isStarted()) {
            host.stopRequested = false;
            // Adds the pending offset angle to the base rotation and to the sweep start, then
            // zeroes it so that it is not added twice.
            host.baseRotation += host.offsetAngle;
            host.sweepStart += host.offsetAngle;
            host.offsetAngle = 0.0F;
            host.animatorSet.start();
            host.rotationAnimator.start();
        }
    }
}
