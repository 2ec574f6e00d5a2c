package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.animation.AnimationStateListener;

/**
 * Animation state listener for the fade-in of the camera roll activity
 */
final class CameraRollFadeListener extends AnimationStateListener {
    private CameraRollLayoutListener listener;

    CameraRollFadeListener(CameraRollLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onEndCount(int state) {
        // Only state 1 triggers settling. Other animation states are ignored.
        if (state == 1) {
            CameraRollActivity.onFadeSettled(listener.activity);
        }
    }
}
