/*
 * Creates the slide-in and slide-out view animations for an overlay from the bottom-slide
 * resources. Each one decelerates over 300 ms and is wrapped in its own AnimationSet.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.yahoo.mobile.client.android.flickr.R;

final class SlideAnimationFactory implements OverlayAnimationSetFactory {
    SlideAnimationFactory() {

    }

    @Override
    public final AnimationSet createShowAnimation(View container) {
        final Animation animation = AnimationUtils.loadAnimation(container.getContext(), R.anim.slide_in_from_bottom);
        // The interpolator and duration set in code replace any values given in the animation
        // resource.
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(300);
        // Passing false means the set does not share an interpolator with its children, so the
        // child keeps the decelerate interpolator set above.
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        return animationSet;
    }

    @Override
    public final AnimationSet createHideAnimation(View container) {
        final Animation animation = AnimationUtils.loadAnimation(container.getContext(), R.anim.slide_out_to_bottom);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(300);
        // The hide set is built the same way as the show set, so both directions take the same 300
        // ms.
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        return animationSet;
    }
}
