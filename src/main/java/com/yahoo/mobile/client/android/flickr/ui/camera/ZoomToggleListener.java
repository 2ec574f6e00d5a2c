/*
 * Zoom button that alternates between zoom 0 and the step last chosen on the bar.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.view.View;

/**
 * Toggles between no zoom and the zoom last chosen on the zoom bar.
 */
class ZoomToggleListener implements View.OnClickListener {
    private final CameraActivity activity;
    /**
     * Starts false, so the first tap zooms out to 0. It belongs to this listener alone and bar
     * moves do not reset it.
     */
    private boolean zoomedOut;

    ZoomToggleListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CameraDevice camera = activity.currentCamera();
        if (camera == null) {
            return;
        }
        zoomedOut = !zoomedOut;
        camera.setZoom(zoomedOut ? 0 : activity.zoomLevelIndex);
    }
}
