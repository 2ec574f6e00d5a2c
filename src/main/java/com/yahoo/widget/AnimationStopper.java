/*
 * Sets the host drawable's stop request, then ends both its animator set and its rotation
 * animator.
 */
package com.yahoo.widget;

final class AnimationStopper implements Runnable {
    private FujiProgressDrawable host;

    AnimationStopper(FujiProgressDrawable host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.stopRequested = true;
        host.animatorSet.end();
        host.rotationAnimator.end();
    }
}
