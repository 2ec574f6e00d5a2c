/*
 * Seek bar listener that turns bar progress into a camera zoom step. It stores the step in
 * zoomLevelIndex, which ZoomToggleListener restores.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.widget.SeekBar;

/**
 * Zooms the camera from the zoom bar. The bar runs the other way: at its maximum the zoom is 0.
 */
class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final CameraActivity activity;

    ZoomSeekListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        CameraDevice camera = activity.currentCamera();
        if (camera == null) {
            return;
        }
        int maxZoom = camera.getParameters().getMaxZoom();
        // The bar is reversed and scaled: with max 100, progress 30 and zoomRatio 0.5 the zoom is
        // (100 - 30) * 0.5 = 35, and the int cast truncates any fraction.
        int zoom = (int) ((seekBar.getMax() - progress) * activity.zoomRatio);
        // Clamped to 0..getMaxZoom, so an overshooting zoomRatio still gives a valid step.
        activity.zoomLevelIndex = Math.max(0, Math.min(maxZoom, zoom));
        camera.setZoom(activity.zoomLevelIndex);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
