/*
 * Handles the camera-switch tap: it disables the controls, stops any recording in progress, then
 * expands the preview layer with a CameraSwitchCallback that performs the switch.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.View;

final class CameraSwitchClickListener
    implements View.OnClickListener {

    final CameraActivity activity;

    CameraSwitchClickListener(CameraActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View v) {
        activity.setControlsEnabled(false);
        if (activity.isRecording()) {
            activity.stopVideoRecording();
        }
        activity.expandPreviewLayer(new CameraSwitchCallback(this));
    }
}
