/*
 * Click handler that calls the camera activity's switchToVideoMode; the clicked view is ignored,
 * so any view can use it.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.View;

/**
 * Switches the camera screen to video mode.
 */
final class VideoModeClickListener implements View.OnClickListener {
    private CameraActivity activity;

    VideoModeClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.switchToVideoMode();
    }
}
