/*
 * Performs a camera switch in two steps. onStart flips the front/back choice, re-shows the camera
 * fragment in the current video mode and posts the preview animation with itself. onStop later
 * mirrors the toggle icon for the front camera and re-enables the controls.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

final class CameraSwitchCallback implements StateCallbacks {

    final CameraSwitchClickListener owner;

    CameraSwitchCallback(CameraSwitchClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onStart() {
        owner.activity.useFrontCamera = !owner.activity.useFrontCamera;
        owner.activity.getCameraFragment().setVideoPreviewMode(owner.activity.videoPreviewMode);
        owner.activity.showCameraFragment();

        // Posted so that showPreviewAnimation runs on a later main-loop pass, after this callback
        // returns.
        owner.activity.mainHandler.post(new CameraSwitchRunnable(this, this));
    }

    @Override
    public final void onStop() {
        if (owner.activity.useFrontCamera) {
            owner.activity.backFrontToggle.setScaleX(-1.0f);
        } else {
            owner.activity.backFrontToggle.setScaleX(1.0f);
        }

        owner.activity.setControlsEnabled(true);
    }
}
