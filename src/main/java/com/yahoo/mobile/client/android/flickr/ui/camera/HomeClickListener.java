/*
 * Home button: while recording it only shows the tip. Otherwise it posts an IntentRunnable with no
 * intent, which just finishes CameraActivity.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.view.View;

/**
 * Leaves the camera, unless a video is being recorded.
 */
class HomeClickListener implements View.OnClickListener {
    private final CameraActivity activity;

    HomeClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isRecording) {
            activity.showRecordingTip();
        } else {
            activity.handler.post(new IntentRunnable(activity, null));
        }
    }
}
