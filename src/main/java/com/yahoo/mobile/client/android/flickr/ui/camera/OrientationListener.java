/*
 * Sensor listener that passes each device angle, in degrees, to CameraActivity.handleOrientation.
 * ORIENTATION_UNKNOWN, which is reported when the device lies flat, is skipped, so no call is made
 * for it.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Passes the device angle to CameraActivity, which turns its controls.
 */
class OrientationListener extends OrientationEventListener {
    private final CameraActivity activity;

    OrientationListener(Context context, CameraActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation != ORIENTATION_UNKNOWN) {
            activity.handleOrientation(orientation);
        }
    }
}
