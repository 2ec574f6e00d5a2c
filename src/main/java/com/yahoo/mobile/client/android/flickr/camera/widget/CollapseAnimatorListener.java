/*
 * Ends the preview-cover animation. At start it restores the camera holder's opacity and clears
 * the cover's background. At end it runs the callback's onStop, if there is a callback, then hides
 * the cover.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class CollapseAnimatorListener extends AnimatorListenerAdapter {

    private CameraActivity activity;
    private StateCallbacks callback;

    CollapseAnimatorListener(CameraActivity activity, StateCallbacks callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        activity.cameraFragmentHolder.setAlpha(1.0f);
        activity.previewAnimationLayer.setBackgroundDrawable(null);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (callback != null) {
            callback.onStop();
        }
        // GONE rather than INVISIBLE, so the cover no longer takes layout space.
        activity.previewAnimationLayer.setVisibility(View.GONE);
    }
}
