/*
 * Shutter button for photo mode. It hides the controls, reports that a picture was taken and asks
 * the photo camera to take one, with the activity's shutter callback receiving the data.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.view.View;

/**
 * Takes a photo, with the controls hidden so it is not taken twice.
 */
class CaptureClickListener implements View.OnClickListener {
    private final CameraActivity activity;

    CaptureClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tap is ignored while no photo camera is open.
        if (activity.photoCamera == null) {
            return;
        }
        activity.hideControls();
        activity.reportPictureTaken();
        activity.photoCamera.takenPicture(activity.shutterCallback);
    }
}
