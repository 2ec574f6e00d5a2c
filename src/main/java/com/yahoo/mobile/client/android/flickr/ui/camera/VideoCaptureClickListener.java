/*
 * Record button for video mode, and also the video camera's stop listener for the recording it
 * starts. The first tap marks recording, notes the start time, swaps the button image and starts
 * the recorder with itself as listener. A second tap, or a duration, size or unknown-error stop,
 * goes through finish. finish ends the recording state and opens the editor on the file, or resets
 * the capture button when there is no file.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.upload.ImageEditor;

/**
 * Starts recording, or stops it and hands the video to the editor.
 */
class VideoCaptureClickListener implements View.OnClickListener, VideoCamera.InternalStopListener {
    private final CameraActivity activity;

    VideoCaptureClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.videoCamera == null) {
            return;
        }
        if (!activity.isRecording) {
            activity.isRecording = true;
            // uptimeMillis is the clock that Handler message timing also uses.
            activity.recordStartTime = SystemClock.uptimeMillis();
            activity.captureButton.setImageResource(R.drawable.btn_recording_portrait);
            // Passing this means the limit callbacks below end the recording the same way a second
            // tap does.
            activity.videoCamera.startRecorder(this);
            activity.showVideoUi();
            activity.updateRecordingTime();
        } else {
            finish(activity.videoCamera.stopRecorder());
        }
    }

    private void finish(String path) {
        activity.stopRecording();
        // With no path the editor is skipped and the button is set up for another try.
        if (path == null) {
            activity.setupCaptureButton();
            return;
        }
        Intent intent = new Intent(activity, ImageEditor.class);
        intent.putExtra("image file path", path);
        // Marks the file as a video for the editor.
        intent.putExtra("extra is video camera", true);
        intent.putExtra("go back camera", true);
        activity.handler.post(new IntentRunnable(activity, intent));
    }

    @Override
    public void onMaxDurationReached(String path) {
        finish(path);
    }

    @Override
    public void onMaxFileSizeReached(String path) {
        finish(path);
    }

    @Override
    public void onUnknownError() {
        finish(activity.videoCamera != null ? activity.videoCamera.stopRecorder() : null);
    }
}
