package com.yahoo.mobile.client.android.flickr.camera;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;

import java.util.List;

/**
 * Camera choices such as preview size, recorder setup, flash and orientation behind one interface.
 */
public interface CameraConfig {

    Camera.AutoFocusCallback getAutoFocusCallback();

    Camera.Size chooseSize(int surfaceWidth, int surfaceHeight, int surfaceAspectRatio,
                           Camera.Parameters camParams);

    /**
     * Used when chooseSize finds no matching size.
     */
    Camera.Size chooseFallbackSize(Camera.Parameters camParams);

    Camera.Size chooseBestSize(Camera.Parameters camParams, Camera.Size candidate);

    void configureRecorder(int outputFormat, MediaRecorder mediaRecorder);

    void prepareRecorder(MediaRecorder mediaRecorder);

    void handlePreviewFrame(byte[] data);

    List<String> getFlashModes();

    int getSensorOrientation();

    int getCameraId();

    Uri getOutputUri();

    boolean supportsVideo();

    boolean isFlashAvailable();
}
