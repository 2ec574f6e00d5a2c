/*
 * Abstracts the view that shows the camera picture, so it can be handed to a Camera for preview or
 * to a MediaRecorder while recording.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.View;

import java.io.IOException;

public interface CameraPreview {

    View getView();

    void attachToCamera(Camera camera) throws IOException;

    void attachToRecorder(MediaRecorder recorder);
}
