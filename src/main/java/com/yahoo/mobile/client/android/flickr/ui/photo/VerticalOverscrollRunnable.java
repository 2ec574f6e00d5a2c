/*
 * Lets a vertical overscroll drift for 200 ms at verticalVelocity, re-posting itself each frame.
 * It then pulls the photo back so its top edge is not below the view's top and its bottom edge is
 * not above the view's bottom.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.os.SystemClock;

final class VerticalOverscrollRunnable implements Runnable {

    private PhotoView view;

    VerticalOverscrollRunnable(PhotoView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        long currentTime = SystemClock.elapsedRealtime();
        float scaledHeight = view.getScaledHeight();

        if (currentTime - view.verticalAnimStart < 200) {
            float delta = view.verticalVelocity * (currentTime - view.verticalAnimLast);
            view.verticalAnimLast = currentTime;
            view.userMatrix.postTranslate(0, delta);

            view.postInvalidate();
            PhotoView.postRunnable(view, this);
        } else {
            float currentOffset = view.getMatrixValue(view.getDisplayMatrix(), 5);
            float adjustOffset;

            // With a 1920-tall view and a 2400-tall photo, valid offsets run from -480 to 0. An
            // offset of 50 shifts by -50, and -600 shifts by +120.
            if (currentOffset > 0) {
                adjustOffset = -currentOffset;
            } else if (currentOffset < view.viewHeight - scaledHeight) {
                adjustOffset = -(currentOffset - (view.viewHeight - scaledHeight));
            } else {
                // Within range, the offset is left alone.
                adjustOffset = 0;
            }
            view.userMatrix.postTranslate(0, adjustOffset);
            view.postInvalidate();
        }
    }
}
