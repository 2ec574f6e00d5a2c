/*
 * Changes the capture button between photo and video mode under cover of the preview animation.
 * onStart clears the icon and posts the animation with itself. onStop installs the click listener
 * and icon for the current mode and re-enables the controls.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import com.yahoo.mobile.client.android.flickr.R;

final class CaptureButtonCallback implements StateCallbacks {

    final CameraActivity activity;

    CaptureButtonCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        activity.captureButton.setImageDrawable(null);
        // Posted so that the animation starts on a later main-loop pass, after this callback
        // returns.
        activity.mainHandler.post(new CaptureButtonRunnable(this, this));
    }

    @Override
    public final void onStop() {
        activity.captureButton.setOnClickListener(
            activity.videoPreviewMode ? activity.videoClickListener : activity.recordClickListener);
        activity.captureButton.setImageResource(
            activity.videoPreviewMode
                ? R.drawable.camera_capture_button_red_circle_button
                : R.drawable.camera_capture_button_white_circle_button);

        activity.setControlsEnabled(true);
    }
}
