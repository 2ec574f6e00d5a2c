/*
 * Keeps the open camera's picture rotation in step with the device's physical orientation.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;

/**
 * Updates the camera's picture rotation when the device orientation changes.
 */
public final class CameraOrientationListener extends OrientationEventListener {

    private CameraView view;

    public CameraOrientationListener(CameraView v, Context ctx) {
        super(ctx);
        view = v;
        // Starts disabled, so no events arrive until enable() is called.
        disable();
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // Events are dropped while no camera is open or when the sensor reports
        // ORIENTATION_UNKNOWN, such as when the device lies flat.
        if (view.camera == null || orientation == ORIENTATION_UNKNOWN) {
            return;
        }

        int degrees = view.getPictureRotation(orientation);

        // Parameters are written only when the mapped rotation changes, not on every small
        // orientation change.
        if (degrees != view.recordingOrientation) {
            view.recordingOrientation = degrees;

            try {
                Camera.Parameters params = view.getParameters();
                params.setRotation(view.recordingOrientation);
                view.setParameters(params);
            } catch (Exception e) {
                // Ignored: the rotation is retried on the next orientation change.
            }
        }
    }

}
