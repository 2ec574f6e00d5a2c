/*
 * Flash button: moves the app-wide flash setting forward one step, then lets the activity redraw
 * the button and apply the new state.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

/**
 * Steps the stored flash state auto (0) -> on (1) -> off (2) -> auto and applies it.
 */
class FlashClickListener implements View.OnClickListener {
    private final CameraActivity activity;

    FlashClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FlickrApplication app = FlickrApplication.getInstance();
        // Modulo 3 wraps the state around: 2 (off) + 1 = 3 becomes 0 (auto).
        app.setCameraFlashState((app.getCameraFlashState() + 1) % 3);
        activity.setupFlashButton();
    }
}
