/*
 * Lets a horizontal overscroll drift for 200 ms at horizontalVelocity, re-posting itself each
 * frame. It then pulls the photo back so its left edge is not right of the view's left edge and
 * its right edge is not left of the view's right edge.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.os.SystemClock;

final class HorizontalOverscrollRunnable implements Runnable {

    private PhotoView view;

    HorizontalOverscrollRunnable(PhotoView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        long currentTime = SystemClock.elapsedRealtime();
        float scaledWidth = view.getScaledWidth();

        if (currentTime < view.horizontalAnimStart + 200) {
            float delta = view.horizontalVelocity * (currentTime - view.horizontalAnimLast);
            view.horizontalAnimLast = currentTime;
            view.userMatrix.postTranslate(delta, 0);

            view.postInvalidate();
            PhotoView.postRunnable(view, this);
        } else {
            float currentOffset = view.getMatrixValue(view.getDisplayMatrix(), 2);
            float adjustOffset;

            // With a 1080-wide view and a 1500-wide photo, valid offsets run from -420 to 0. An
            // offset of 30 shifts by -30, and -500 shifts by +80. A photo narrower than the view
            // with a positive offset is pulled back to 0.
            if (currentOffset > 0) {
                adjustOffset = -currentOffset;
            } else if (currentOffset < view.viewWidth - scaledWidth) {
                adjustOffset = -(currentOffset - (view.viewWidth - scaledWidth));
            } else {
                // Within range, it is left in place.
                adjustOffset = 0;
            }
            view.userMatrix.postTranslate(adjustOffset, 0);
            view.postInvalidate();
        }
    }
}
