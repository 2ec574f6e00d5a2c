/*
 * Reacts to the end of the entry view's fade-in by showing the activity's snackbar.
 * CameraRollEntryLayoutListener attaches it, and it reaches the activity through that listener's
 * activity field.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.animation.AnimationStateListener;

/**
 * Show snackbar on fade-in
 */
final class CameraRollEntryAnimationListener extends AnimationStateListener {
    private CameraRollEntryLayoutListener listener;

    CameraRollEntryAnimationListener(CameraRollEntryLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onEndCount(int state) {
        // Only state 1 shows the snackbar; any other state passed by AnimationStateListener does
        // nothing.
        if (state == 1) {
            com.nispok.snackbar.SnackbarManager.show(listener.activity.snackbar,
                    listener.activity);
        }
    }
}
