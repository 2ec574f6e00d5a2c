/*
 * Listens to the progress bar's ObjectAnimator and, when an animation ends with the bar full,
 * fades the bar out and later hides it. Both the alpha fade and the delayed HideProgressRunnable
 * act on the activity's package-visible progressBar and progressMax.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser;

import android.animation.Animator;
import android.os.Handler;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

/**
 * Fades out the progress bar once its progress animation has reached the maximum.
 */
final class ProgressAnimationListener implements Animator.AnimatorListener {
    final YMobileMiniBrowserActivity activity;

    ProgressAnimationListener(YMobileMiniBrowserActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onAnimationEnd(Animator animation) {
        // Animations that stop short of progressMax leave the bar as it is, so only the last step
        // of a load fades it.
        if (activity.progressBar.getProgress() == activity.progressMax) {
            AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
            alpha.setDuration(500); //Defines animation duration
            alpha.setInterpolator(new AccelerateInterpolator());
            alpha.setFillAfter(true); //Persist the view at the end of animation
            // Hide the progress bar after the fade-out has finished
            new Handler().postDelayed(new HideProgressRunnable(this), 600);

            // The 600 ms delay outlasts the 500 ms fade, so the bar is removed only after it has
            // gone transparent.
            activity.progressBar.startAnimation(alpha);
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {}

    @Override
    public final void onAnimationCancel(Animator animation) {}

    @Override
    public final void onAnimationRepeat(Animator animation) {}
}
