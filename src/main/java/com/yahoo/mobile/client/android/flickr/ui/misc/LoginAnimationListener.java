/*
 * Animation listener that shows the sign-in button layout once the splash animation ends; start
 * and repeat events are ignored.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;
import android.view.animation.Animation;

/** When the splash animation ends the sign-in buttons are shown (animations before API 11). */
class LoginAnimationListener implements Animation.AnimationListener {
    private final LoginActivity activity;

    LoginAnimationListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Skipped once the activity has stopped. loginLayout is assigned by LoadSplashTask before
        // the animation starts.
        if (!activity.stopped) {
            activity.loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
