/*
 * Delayed task, posted by VideoCaptureClickListener after each click, that enables the capture
 * button again.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

final class ReEnableButtonRunnable implements Runnable {
    private VideoCaptureClickListener listener;

    ReEnableButtonRunnable(VideoCaptureClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Nothing happens if the activity is finishing or its capture button is null by the time
        // this runs.
        if (!listener.activity.isFinishing() && listener.activity.captureButton != null) {
            listener.activity.captureButton.setEnabled(true);
        }
    }
}
