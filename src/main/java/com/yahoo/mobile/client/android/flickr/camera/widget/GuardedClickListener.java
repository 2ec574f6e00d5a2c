/*
 * Confirm-video click handler that ignores taps while the recording session reports it is merging,
 * and otherwise confirms the video through the activity.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.View;

final class GuardedClickListener implements View.OnClickListener {

    private CameraActivity activity;

    GuardedClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.recordingSession.isMerging()) {
            return;
        }

        activity.confirmVideo();
    }
}
