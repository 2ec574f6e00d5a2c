/*
 * Starts the preview-cover animation. At start the cover is shown at 35 times its scale with no
 * background. At end the camera holder is made fully transparent, and then the callback's onStart
 * runs.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ExpandAnimatorListener extends AnimatorListenerAdapter {

    private CameraActivity activity;
    private StateCallbacks callback;

    ExpandAnimatorListener(CameraActivity activity, StateCallbacks callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        activity.previewAnimationLayer.setBackgroundDrawable(null);
        activity.previewAnimationLayer.setScaleX(35.0f);
        activity.previewAnimationLayer.setScaleY(35.0f);
        activity.previewAnimationLayer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Alpha goes to zero before onStart, so a callback such as CameraSwitchCallback re-shows
        // the camera fragment while the holder is hidden.
        activity.cameraFragmentHolder.setAlpha(0.0f);
        if (callback != null) {
            callback.onStart();
        }

    }
}
