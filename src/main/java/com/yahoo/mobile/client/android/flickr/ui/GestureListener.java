/*
 * Maps gestures on a FlickrPhotoGrid to its photo cells: a down event records the pressed cell,
 * and a single tap reports the tapped photo to the grid's click listener.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Listen for touches and listen to any clicks then tell the parent to handle the click
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private FlickrPhotoGrid grid;

    GestureListener(FlickrPhotoGrid grid) {
        super();
        this.grid = grid;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        if (grid.clickListener != null) {
            // Cells are hit-tested in index order up to photoCount, so the first rectangle
            // containing the point wins. Touch coordinates are truncated to ints first.
            for (int i = 0; i < grid.photoCount; i++) {
                if (grid.cellRects[i].contains((int) event.getX(), (int) event.getY())) {
                    grid.clickListener.onPhotoSelected(grid.photos[i]);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        if (grid.clickListener != null) {
            for (int i = 0; i < grid.photoCount; i++) {
                if (grid.cellRects[i].contains((int) event.getX(), (int) event.getY())) {
                    grid.pressedIndex = i;
                    break;
                }
            }
            // Returns true whenever a click listener exists, even when the touch hits no cell and
            // pressedIndex is left unchanged.
            return true;
        }
        return false;
    }
}
