/*
 * Switch to photo: refused with a tip while recording. Otherwise it releases and clears the video
 * camera, sets isVideoMode to false and starts the photo camera, mirroring SwitchCameraListener.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.view.View;

/**
 * Video mode -> photo mode, unless a video is being recorded.
 */
class SwitchVideoListener implements View.OnClickListener {
    private final CameraActivity activity;

    SwitchVideoListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The recording check comes first, so a tap during recording leaves the video camera
        // untouched.
        if (activity.isRecording) {
            activity.showRecordingTip();
            return;
        }
        if (activity.videoCamera != null) {
            activity.videoCamera.releaseSelf();
            activity.videoCamera = null;
        }
        activity.isVideoMode = false;
        activity.startPhotoCamera();
    }
}
