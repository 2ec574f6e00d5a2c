/*
 * Steps view.relativeScale toward targetScale by a fixed factor each frame, re-posting itself
 * until the remaining ratio fits inside one step. It then lands exactly on the target and snaps
 * the photo to its bounds. smooth picks larger per-frame factors.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

final class ZoomAnimator implements Runnable {

    private float targetScale;
    private boolean zoomIn;
    private PhotoView view;
    private boolean smooth;

    ZoomAnimator(PhotoView view, boolean zoomIn, float targetScale, boolean smooth) {
        this.view = view;
        this.zoomIn = zoomIn;
        this.targetScale = targetScale;
        this.smooth = smooth;
    }

    @Override
    public final void run() {
        boolean done = true;
        // If the scale is already at or past the target in the chosen direction, the factor stays
        // 1 and the first run finishes.
        float incScale = 1.0F;

        if (zoomIn) {
            if (view.relativeScale > targetScale) {
                // The step factor is 0.93 when smooth and 0.97 otherwise. Once target/current
                // exceeds that factor, the last step uses the exact ratio. Going from 2.0 toward
                // 1.0 with smooth steps, the scale runs 1.86, 1.73 and so on until the ratio
                // passes 0.93.
                incScale = smooth ? 0.93F : 0.97F;
                float nextScale = targetScale / view.relativeScale;
                if (nextScale > incScale) {
                    incScale = nextScale;
                } else {
                    done = false;
                }
            }
        } else if (view.relativeScale < targetScale) {
            // Going from 1.0 toward 1.1 with smooth steps, the ratio 1.1 is at least 1.09, so the
            // scale steps to 1.09. Next the ratio is about 1.009, below 1.09, so the scale lands
            // on 1.1 and stops.
            incScale = smooth ? 1.09F : 1.05F;
            float nextScale = targetScale / view.relativeScale;
            if (nextScale < incScale) {
                incScale = nextScale;
            } else {
                done = false;
            }
        }

        view.relativeScale *= incScale;
        view.applyScale(incScale, true, smooth);
        view.postInvalidate();

        if (!done) {
            PhotoView.postRunnable(view, this);
        } else {
            // Assigning the target directly removes the drift built up by repeated float
            // multiplication.
            view.relativeScale = targetScale;
            view.snapToBounds();
        }
    }
}
