/*
 * Animator listener with the same job: when the animation ends, it shows the login button layout.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** When the splash animation ends the sign-in buttons are shown. */
class LoginAnimatorListener extends AnimatorListenerAdapter {
    private final LoginActivity activity;

    LoginAnimatorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Nothing changes once the activity has stopped.
        if (!activity.stopped) {
            activity.loginLayout.setVisibility(View.VISIBLE);
        }
    }
}
