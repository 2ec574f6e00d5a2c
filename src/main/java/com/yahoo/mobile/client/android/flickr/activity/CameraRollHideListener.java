/*
 * Animator listener that sets the activity's modal view to GONE when the attached animation ends.
 * The faded view then takes no layout space and is no longer drawn.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hide the entry view once its animation ends
 */
final class CameraRollHideListener extends AnimatorListenerAdapter {
    private CameraRollActivity activity;

    CameraRollHideListener(CameraRollActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.activity.modalView.setVisibility(View.GONE);
    }
}
