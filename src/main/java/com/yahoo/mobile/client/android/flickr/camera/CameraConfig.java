/*
 * Supplies what a camera session needs: preview size selection with a fallback and a refinement
 * step, MediaRecorder setup and preparation, handling of captured still bytes, flash modes, which
 * camera to open, the recording limit and the output uri. The interface holds no state;
 * implementations decide every value.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;

import java.util.List;

public interface CameraConfig {

    Camera.AutoFocusCallback getAutoFocusCallback();

    Camera.Size chooseSize(int surfaceWidth, int surfaceHeight, int surfaceAspectRatio,
                           Camera.Parameters camParams);

    /**
     * Picks a size from the camera parameters alone, without the surface dimensions that
     * chooseSize receives.
     */
    Camera.Size chooseFallbackSize(Camera.Parameters camParams);

    Camera.Size chooseBestSize(Camera.Parameters camParams, Camera.Size candidate);

    void configureRecorder(int outputFormat, MediaRecorder mediaRecorder);

    void prepareRecorder(MediaRecorder mediaRecorder);

    void handlePictureData(byte[] data);

    List<String> getFlashModes();

    /**
     * Index of the camera to open.
     */
    int getCameraId();

    /**
     * Longest recording allowed now, in milliseconds.
     */
    int getMaxDuration();

    Uri getOutputUri();

    boolean isFrontFacing();

    boolean isVideoMode();
}
