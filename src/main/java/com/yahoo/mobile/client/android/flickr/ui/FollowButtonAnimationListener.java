package com.yahoo.mobile.client.android.flickr.ui;

import android.view.animation.Animation;

/**
 * Marks a BaseFollowButton as busy for the length of an animation: the flag is set when the
 * animation starts and cleared when it ends. Repeats change nothing.
 */
final class FollowButtonAnimationListener implements Animation.AnimationListener {
    private BaseFollowButton button;

    FollowButtonAnimationListener(BaseFollowButton followButton) {
        button = followButton;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        button.busy = true;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        button.busy = false;
    }

    @Override
    public final void onAnimationRepeat(Animation arg0) {

    }
}
