/*
 * Posted job that starts the given screen, if there is one, and then always finishes
 * CameraActivity. A null intent only finishes the activity.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.content.Intent;

/**
 * Leaves the camera: starts the given screen, if any, and finishes CameraActivity.
 */
class IntentRunnable implements Runnable {
    private final CameraActivity activity;
    private final Intent result;

    IntentRunnable(CameraActivity activity, Intent result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        if (result != null) {
            activity.startActivity(result);
        }
        activity.finish();
    }
}
