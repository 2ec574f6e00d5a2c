/*
 * Listener for an animation on one progress-bar view. When the animation ends, it detaches the
 * animation from the view with setAnimation(null); the repeat callback does nothing.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;

final class ClipAnimationListener implements Animation.AnimationListener {

    private View view;

    ClipAnimationListener(VideoRecordingProgressBarView progressBar, View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        SystemClock.uptimeMillis();
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.setAnimation(null);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
