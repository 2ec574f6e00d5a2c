/*
 * Recorder info listener: when the recorder reports that its maximum duration was reached, it
 * tells the camera view's listener that the preview stopped. Other info codes and a null listener
 * are ignored.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.media.MediaRecorder;

final class RecorderInfoListener implements MediaRecorder.OnInfoListener {
    private CameraView view;

    RecorderInfoListener(CameraView owner) {
        this.view = owner;
    }
    @Override
    public final void onInfo(MediaRecorder recorder, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            if (view.listener != null) {
                view.listener.onPreviewStopped();
            }
        }
    }
}
