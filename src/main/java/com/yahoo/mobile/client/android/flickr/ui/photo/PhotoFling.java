/*
 * Animates a fling of a zoomed photo. The constructor seeds a Scroller with the view's current
 * display translation and the allowed pan range. Each run() call while the Scroller is active
 * moves PhotoView's userMatrix by the distance the Scroller advanced since the last frame, then
 * reposts itself for the next animation frame. The fling ends when the Scroller finishes or
 * cancel() forces it to, and the next run() then nulls the Scroller so later calls return at once.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.graphics.Matrix;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

final class PhotoFling implements Runnable {
    private Scroller mScroller;
    private int mLastX;
    private int mLastY;
    private PhotoView view;


    PhotoFling(PhotoView _view, int velocityX, int velocityY) {
        view = _view;
        mScroller = new Scroller(view.getContext(), new DecelerateInterpolator());

        // Bounds start collapsed to the current translation, so an axis where the scaled image
        // fits inside the view does not move at all.
        view.getDisplayMatrix().getValues(view.matrixValues);
        int startX = (int) view.matrixValues[Matrix.MTRANS_X];
        int minX = startX;
        int maxX = minX;
        int startY = (int) view.matrixValues[Matrix.MTRANS_Y];
        int minY = startY;
        int maxY = minY;
        if (view.getScaledWidth() > view.viewWidth) {
            // Allow left / right edge to be shown
            minX = view.viewWidth - (int) view.getScaledWidth();
            maxX = 0;
        }
        if (view.getScaledHeight() > view.viewHeight) {
            // Allow top / bottom edge to be shown
            minY = view.viewHeight - (int) view.getScaledHeight();
            maxY = 0;
        }

        mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        mLastX = startX;
        mLastY = startY;


    }

    public final void cancel() {
        if (mScroller != null) {
            view.clearAnimations(0);
            mScroller.forceFinished(true);
        }
    }

    @Override
    public final void run() {
        if (mScroller == null)
            return;// if mScroller is null then the fling has finished
        if (mScroller.isFinished()) {
            mScroller = null;// mark the fling as finished
            return;
        }
        if (mScroller.computeScrollOffset()) {
            int newX = mScroller.getCurrX();
            int newY = mScroller.getCurrY();
            // The Scroller yields absolute positions but postTranslate is relative, so only the
            // change since mLastX and mLastY is applied.
            int transX = newX - mLastX;
            int transY = newY - mLastY;
            mLastX = newX;
            mLastY = newY;
            view.userMatrix.postTranslate(transX, transY);

            view.verifyUserMatrix(true);
            view.postInvalidate();
            // Post On animation
            view.postOnAnimationCompat(this);
        }
    }
}
