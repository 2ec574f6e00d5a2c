/*
 * Posted job that shows the UI matching the activity's isVideoMode flag, video or photo, so after
 * a resume the controls fit the mode in use.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

/**
 * After the layout is set again on resume, shows the UI of the current mode.
 */
class ResumeRunnable implements Runnable {
    private final CameraActivity activity;

    ResumeRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isVideoMode) {
            activity.showVideoUi();
        } else {
            activity.showPhotoUi();
        }
    }
}
