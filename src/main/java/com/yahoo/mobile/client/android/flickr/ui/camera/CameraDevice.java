/*
 * The calls shared by the photo and video cameras, so the activity's zoom and flash code works
 * with either one.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.hardware.Camera;

/**
 * What CameraActivity asks of the camera in use, whether PhotoCamera or VideoCamera.
 */
public interface CameraDevice {
    int getCameraFacing();

    boolean isFlashSettingSupported();

    Camera.Parameters getParameters();

    void setZoom(int zoom);
}
