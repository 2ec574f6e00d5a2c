/*
 * Posted job that shows the video UI. It does nothing if the video camera is null by the time the
 * job runs.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

/**
 * Runs once the video camera's controls are set up: shows the video UI.
 */
class StartPreviewRunnable implements Runnable {
    private final CameraActivity activity;

    StartPreviewRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.videoCamera != null) {
            activity.showVideoUi();
        }
    }
}
