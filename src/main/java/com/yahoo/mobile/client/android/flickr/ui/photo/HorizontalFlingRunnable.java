/*
 * Plays a horizontal fling for 200 ms by re-posting itself each frame. Each frame shifts
 * userMatrix by horizontalVelocity times the milliseconds since the last frame. Afterwards the
 * photo is centred horizontally and settled if it is out of bounds.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.os.SystemClock;

final class HorizontalFlingRunnable implements Runnable {

    private PhotoView view;

    HorizontalFlingRunnable(PhotoView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        long currentTime = SystemClock.elapsedRealtime();

        if (currentTime < view.horizontalAnimStart + 200) {
            // With a velocity of 0.5 and 16 ms since the last frame, the photo moves 8 pixels.
            float delta = view.horizontalVelocity * (currentTime - view.horizontalAnimLast);
            view.horizontalAnimLast = currentTime;
            view.userMatrix.postTranslate(delta, 0);

            view.postInvalidate();
            PhotoView.postRunnable(view, this);
        } else {
            // center the photo horizontally on screen
            float currentOffset = view.getMatrixValue(view.displayMatrix, 2);
            // Matrix index 2 is the x translation. A 1080-wide view showing an 800-wide photo
            // centres at 140, so an offset of 100 is shifted by 40. A 1500-wide photo centres at
            // -210.
            float centerOffset = (view.viewWidth - view.getScaledWidth()) / 2;
            float adjustOffset = centerOffset - currentOffset;
            view.userMatrix.postTranslate(adjustOffset, 0);
            view.postInvalidate();

            if (view.isOutOfBounds()) {
                view.settleBounds();
            }
        }
    }
}
