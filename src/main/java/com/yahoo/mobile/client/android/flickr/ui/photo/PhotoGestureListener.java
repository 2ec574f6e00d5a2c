/*
 * Turns gestures on a PhotoView into zoom animations, page-action callbacks and fling animations.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PhotoGestureListener extends GestureDetector.SimpleOnGestureListener {

    private PhotoView view;

    PhotoGestureListener(PhotoView view) {
        this.view = view;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        boolean isIn = false;
        // Zoom is skipped when the view is not zoomable, but the listener is still told of the
        // tap.
        if (view.zoomable && view.doubleTapEnabled) {
            PhotoView.setDoubleTapping(view, true);
            // The zoom pivot depends on fillWidth. When set, it is the horizontal centre of the
            // mapped bounds at the tap's y. Otherwise it is the tap's x at the vertical centre of
            // the visible rect.
            if (view.fillWidth) {
                view.midPoint.set(view.mappedBounds.centerX(), e.getY());
            } else {
                view.midPoint.set(e.getX(), view.visibleRect.centerY());
            }
            float relativeZoom = view.getDoubleTapScale();
            // isIn is true when the double-tap scale is below the current relativeScale.
            isIn = relativeZoom < view.relativeScale;
            view.animateScaleTo(relativeZoom, isIn, true);
        }
        if (view.listener != null) {
            view.listener.onPageAction();
        }
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        if (view.listener != null) {
            view.listener.onPageAction();
        }
        // A single tap is not consumed, unlike a double tap, though both report a page action.
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Any running task in loadTask is cancelled before being replaced by the new fling. The
        // velocities are truncated to ints.
        if (view.loadTask != null) {
            view.loadTask.cancel();
        }
        view.loadTask = new PhotoFling(view, (int) velocityX, (int) velocityY);
        PhotoView.postRunnable(view, view.loadTask);
        return true;
    }
}
