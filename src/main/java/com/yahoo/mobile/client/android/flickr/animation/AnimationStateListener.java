package com.yahoo.mobile.client.android.flickr.animation;

import android.animation.Animator;

/**
 * Animator listener that counts how often the animation has started, ended and been cancelled,
 * and passes these counts on to the callback methods {@link #onStartCount(Animator, int)},
 * {@link #onCancelCount(Animator, int)} and {@link #onEndCount(int)}.  Subclasses override
 * the callbacks they need and do not have to keep track of the counts themselves.
 */
public class AnimationStateListener implements Animator.AnimatorListener {

    /**
     * Counts start at zero and are incremented before each callback, so the first start reports 1,
     * not 0.
     */
    private int startCount = 0;
    private int endCount = 0;
    private int cancelCount = 0;
    private int repeatCount = 0;

    /**
     * Subclasses override this method.
     * @param animator
     * @param count The number of times that the animation has STARTED.
     */
    public void onStartCount(Animator animator, int count) {}

    /**
     * Subclasses override this method.
     * @param count The number of times that the animation has ENDED.
     */
    public void onEndCount(int count) {}

    /**
     * Subclasses override this method.
     * @param animator
     * @param count The number of times that the animation has BEEN CANCELLED.
     */
    public void onCancelCount(Animator animator, int count) {}

    /**
     * The lifecycle methods are final so that counting cannot be skipped; subclasses override the
     * *Count callbacks instead.
     */
    @Override
    public final void onAnimationStart(Animator animation) {
        startCount++;
        onStartCount(animation, startCount);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        endCount++;
        onEndCount(endCount);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelCount++;
        onCancelCount(animation, cancelCount);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        repeatCount++;
    }

}
