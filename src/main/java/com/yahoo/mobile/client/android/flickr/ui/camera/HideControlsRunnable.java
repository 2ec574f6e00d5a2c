/*
 * Posted job that sets up the photo-mode controls: the timer becomes invisible and the control
 * layer visible. The null checks let it run before the views exist or after they are cleared.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.view.View;

/**
 * Photo UI: the recording timer is hidden and the control layer shown.
 */
class HideControlsRunnable implements Runnable {
    private final CameraActivity activity;

    HideControlsRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.recordingTimer != null) {
            activity.recordingTimer.setVisibility(View.INVISIBLE);
        }
        if (activity.controlLayer != null) {
            activity.controlLayer.setVisibility(View.VISIBLE);
        }
    }
}
