/*
 * A process-wide singleton created on first use; the synchronized getter keeps two threads from
 * building two instances.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.hardware.Camera;

/**
 * Facts about the device's cameras.
 */
public class CameraHelper {
    private static CameraHelper instance;

    public static synchronized CameraHelper getInstance() {
        if (instance == null) {
            instance = new CameraHelper();
        }
        return instance;
    }

    public int getCameraCount() {
        // Asks the platform on every call; the count is not cached.
        return Camera.getNumberOfCameras();
    }
}
