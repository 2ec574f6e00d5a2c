/*
 * Builds the property-animator sets that make an overlay appear and disappear: the backdrop
 * container fades while the content both fades and scales between 95% and full size. Callers
 * receive sets that have not been started and must start them themselves.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

final class FadeScaleAnimatorFactory implements OverlayAnimatorSetFactory {
    FadeScaleAnimatorFactory() {

    }

    @Override
    public final AnimatorSet createShowAnimators(View container, View content) {
        // On show, the backdrop fades in over 200 ms, faster than the content's 400 ms fade, while
        // the 300 ms scale from 0.95 to 1 runs alongside. playTogether starts all four animators
        // at once, so the whole set lasts 400 ms.
        final ObjectAnimator containerAlpha = ObjectAnimator.ofFloat(container, View.ALPHA, 0f, 1f).setDuration(200);
        final ObjectAnimator contentAlpha = ObjectAnimator.ofFloat(content, View.ALPHA, 0f, 1f).setDuration(400);
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(content, View.SCALE_X, 0.95f, 1f).setDuration(300);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(content, View.SCALE_Y, 0.95f, 1f).setDuration(300);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(containerAlpha, contentAlpha, scaleX, scaleY);
        return animatorSet;
    }

    @Override
    public final AnimatorSet createHideAnimators(View container, View content) {
        // Hide mirrors show with the fade timings swapped: the backdrop fades out over 400 ms
        // while the content fades and shrinks back to 0.95 in 300 ms, so the content is gone
        // before the backdrop.
        final ObjectAnimator fadeBackgroundLayer = ObjectAnimator.ofFloat(container, View.ALPHA, 1f, 0f).setDuration(
                400);
        final ObjectAnimator fade = ObjectAnimator.ofFloat(content, View.ALPHA, 1f, 0f).setDuration(300);
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(content, View.SCALE_X, 1f, 0.95f).setDuration(300);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(content, View.SCALE_Y, 1f, 0.95f).setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeBackgroundLayer, fade, scaleX, scaleY);
        return animatorSet;
    }
}
