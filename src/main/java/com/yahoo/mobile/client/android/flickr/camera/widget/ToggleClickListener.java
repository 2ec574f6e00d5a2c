/*
 * Forwards each click on the camera toggle button to the activity's switchCamera.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.View;

/**
 * OnClickListener for camera toggle button.
 */
final class ToggleClickListener implements View.OnClickListener {

    private CameraActivity activity;

    ToggleClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.switchCamera();
    }
}
