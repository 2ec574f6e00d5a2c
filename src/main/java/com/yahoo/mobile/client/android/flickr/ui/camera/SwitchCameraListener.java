/*
 * Switch to video: releases the photo camera and clears its field, then sets isVideoMode.
 * startVideoCamera therefore runs with photoCamera null and the video flag already true.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.view.View;

/**
 * Photo mode -> video mode.
 */
class SwitchCameraListener implements View.OnClickListener {
    private final CameraActivity activity;

    SwitchCameraListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.photoCamera != null) {
            activity.photoCamera.releaseSelf();
            activity.photoCamera = null;
        }
        activity.isVideoMode = true;
        activity.startVideoCamera();
    }
}
