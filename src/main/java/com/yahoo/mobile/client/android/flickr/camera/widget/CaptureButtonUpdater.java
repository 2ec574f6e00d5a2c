/*
 * Camera callback whose onStop resets the capture button's look and click target to match the
 * activity's video preview mode, then re-enables the controls.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import com.yahoo.mobile.client.android.flickr.R;

final class CaptureButtonUpdater extends EmptyCameraCallbacks {
    private CaptureRunnable parent;

    CaptureButtonUpdater(CaptureRunnable parent) {
        super(parent.parent.activity);
        this.parent = parent;
    }

    @Override
    public final void onStop() {
        // The button shows a red circle in video preview mode and a white circle otherwise.
        parent.parent.activity.captureButton
                .setImageResource(parent.parent.activity.videoPreviewMode
                        ? R.drawable.camera_capture_button_red_circle_button
                        : R.drawable.camera_capture_button_white_circle_button);
        // The same flag picks the click target: videoClickListener in video preview mode,
        // recordClickListener otherwise.
        parent.parent.activity.captureButton
                .setOnClickListener(parent.parent.activity.videoPreviewMode
                        ? parent.parent.activity.videoClickListener
                        : parent.parent.activity.recordClickListener);
        // Controls come back only after the button's image and listener are set.
        parent.parent.activity.setControlsEnabled(true);
    }
}
