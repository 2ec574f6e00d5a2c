/*
 * Runnable that starts only the host drawable's animator set, not its rotation animator.
 */
package com.yahoo.widget;

final class AnimationStarter implements Runnable {
    private FujiProgressDrawable host;

    AnimationStarter(FujiProgressDrawable host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.animatorSet.start();
    }
}
