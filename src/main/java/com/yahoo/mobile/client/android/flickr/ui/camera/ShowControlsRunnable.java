/*
 * Posted job that sets up the video-mode controls by making both the control layer and the
 * recording timer visible. Each view is skipped while it is null. HideControlsRunnable is its
 * photo-mode counterpart and hides the timer.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.view.View;

/**
 * Video UI: the control layer and the recording timer are shown.
 */
class ShowControlsRunnable implements Runnable {
    private final CameraActivity activity;

    ShowControlsRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.controlLayer != null) {
            activity.controlLayer.setVisibility(View.VISIBLE);
        }
        if (activity.recordingTimer != null) {
            activity.recordingTimer.setVisibility(View.VISIBLE);
        }
    }
}
