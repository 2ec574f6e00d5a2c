/*
 * Setup step that applies the video preview mode to the camera fragment, sets control visibility,
 * and reveals the fragment.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

final class PostSetupRunnable implements Runnable {
    final CameraActivity activity;

    PostSetupRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.getCameraFragment().setVideoPreviewMode(activity.videoPreviewMode);

        // setup visibility for video/camera stuff
        activity.setModeVisibility(activity.videoPreviewMode);

        // lastly reveal
        activity.showCameraFragment();

        // The capture setup is posted to the main handler, so it runs on a later pass of its queue
        // rather than inside this run.
        activity.mainHandler.post(new CaptureRunnable(this));
    }
}
