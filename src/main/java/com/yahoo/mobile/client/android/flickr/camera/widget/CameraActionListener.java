package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.hardware.Camera;
import android.net.Uri;

/**
 * Implement to receive event notifications from a CameraView.
 */
public interface CameraActionListener {

    /**
     * Callbacks a CameraView sends about camera, preview and saved media events.
     */
    void onCameraReady(Camera camera);
    void onCameraReleased();
    void onPreviewStarted();
    void onPreviewStopped();
    void onMediaSaved(Uri mediaUri);
    void onMessage(String msg);
}
