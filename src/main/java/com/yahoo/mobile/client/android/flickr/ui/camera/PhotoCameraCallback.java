/*
 * Preview-start listener for the photo camera: each time the preview starts, CameraActivity shows
 * its photo-mode UI.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

/**
 * Shows the photo UI each time the photo camera's preview starts.
 */
class PhotoCameraCallback implements PhotoCamera.OnStartPreviewListener {
    private final CameraActivity activity;

    PhotoCameraCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartPreview() {
        activity.showPhotoUi();
    }
}
