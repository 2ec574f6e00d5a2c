/*
 * Toggles video recording on each click, starting only while the recording session can hold more
 * and stopping if already recording.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.View;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;

final class VideoCaptureClickListener implements View.OnClickListener {
    final CameraActivity activity;

    VideoCaptureClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Disabling the button and re-enabling it 1000 ms later keeps a quick double click from
        // toggling recording twice.
        activity.captureButton.setEnabled(false);
        // re-enable the record button after certain about of time
        activity.mainHandler.postDelayed(new ReEnableButtonRunnable(this), 1000L);
        if (!activity.getCameraFragment().isRecording()) {
            try {
                // If the session is full, a toast reports the maximum video size and recording
                // does not start.
                if (!activity.getRecordingSession().canRecordMore()) {
                    Toast.makeText(activity, R.string.camera_max_video_size_reached_msg,
                            Toast.LENGTH_SHORT).show();
                } else {
                    activity.startVideoRecording();
                }
            } catch (Exception e) {
                // Any exception from the session check or from starting the recording becomes a
                // toast instead of propagating.
                Toast.makeText(activity, R.string.flickr_camera_unable_to_capture_video,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // A click while recording stops it, and the button still stays disabled for a second.
            activity.stopVideoRecording();
        }
    }
}
