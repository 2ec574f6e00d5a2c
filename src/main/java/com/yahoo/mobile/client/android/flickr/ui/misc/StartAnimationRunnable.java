/*
 * Delayed task that makes the login activity's sign-in layout visible.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

/** One second into the splash the sign-in buttons appear. */
class StartAnimationRunnable implements Runnable {
    private final LoginActivity activity;

    StartAnimationRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped once the activity is stopped or while the layout is still null, so a run that
        // comes late changes no view.
        if (!activity.stopped && activity.loginLayout != null) {
            activity.loginLayout.setVisibility(View.VISIBLE);
        }
    }
}
