/*
 * Handler created by CameraActivity that runs the recording-timer messages on the thread whose
 * looper it binds to. Message 101 refreshes the timer only while recording. Message 102 removes
 * every queued 101 and hides the timer, so no tick already in the queue runs after the stop. Any
 * other code goes to the base Handler.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * CameraActivity's main-thread handler: 101 ticks the recording timer, 102 stops it.
 */
class MainHandler extends Handler {
    private static final int MSG_UPDATE_TIMER = 101;
    private static final int MSG_STOP_RECORDING = 102;
    private final CameraActivity activity;

    MainHandler(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_TIMER:
                if (activity.isRecording) {
                    activity.updateRecordingTime();
                }
                break;
            case MSG_STOP_RECORDING:
                removeMessages(MSG_UPDATE_TIMER);
                if (activity.recordingTimer != null) {
                    activity.recordingTimer.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
