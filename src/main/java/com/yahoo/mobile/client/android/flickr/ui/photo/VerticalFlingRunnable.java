/*
 * Plays a vertical fling for 200 ms by re-posting itself, shifting userMatrix by verticalVelocity
 * times the elapsed milliseconds each frame. It then centres the photo vertically and settles it
 * if it is out of bounds.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.os.SystemClock;

final class VerticalFlingRunnable implements Runnable {

    private PhotoView view;

    VerticalFlingRunnable(PhotoView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        long currentTime = SystemClock.elapsedRealtime();

        if(currentTime < view.verticalAnimStart + 200) {
            float delta = view.verticalVelocity * (currentTime - view.verticalAnimLast);
            view.verticalAnimLast = currentTime;
            view.userMatrix.postTranslate(0, delta);

            view.postInvalidate();
            PhotoView.postRunnable(view, this);
        } else {
            // center the photo vertically on screen
            float currentOffset = view.getMatrixValue(view.displayMatrix, 5);
            // Matrix index 5 is the y translation. A 1920-tall view showing a 1200-tall photo
            // centres at 360, so an offset of 400 is shifted by -40.
            float centerOffset = (view.viewHeight - view.getScaledHeight()) / 2;
            float adjustOffset = centerOffset - currentOffset;
            view.userMatrix.postTranslate(0, adjustOffset);
            view.postInvalidate();

            if(view.isOutOfBounds()) {
                view.settleBounds();
            }
        }
    }
}
