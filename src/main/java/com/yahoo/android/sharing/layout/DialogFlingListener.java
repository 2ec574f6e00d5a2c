/*
 * Slides the dialog's provider bar out of view on an upward fling over the list and back on a
 * downward fling. It uses the layout's swipe threshold and enable flag. The collapsed flag records
 * which way the bar last moved, so repeated flings in one direction start no new animation.
 */
package com.yahoo.android.sharing.layout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class DialogFlingListener extends GestureDetector.SimpleOnGestureListener {

    private boolean collapsed;
    private ShareDialogLayout layout;

    DialogFlingListener(final ShareDialogLayout layout) {
        super();
        collapsed = false;
        this.layout = layout;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        if (e1 != null && e2 != null && layout.flingEnabled) {
            // e1 is the touch-down and e2 the lift, so a drop in y larger than the threshold is an
            // upward swipe; at a 40 pixel threshold, 500 to 450 qualifies.
            if (e1.getY() - e2.getY() > layout.swipeThreshold) {
                // Swipe up
                if (!collapsed) {
                    final View layer = layout.providerLayer;
                    final AnimatorSet aniSet = new AnimatorSet();
                    // Setting y to 10 pixels past the bar's own layout bottom pushes it down out
                    // of its slot.
                    aniSet.playTogether(ObjectAnimator.ofFloat(layer, "y", layer.getBottom() + 10));
                    aniSet.setDuration(500).start();
                    collapsed = true;
                }
            } else if (e2.getY() - e1.getY() > layout.swipeThreshold) {
                // Swipe down
                if (collapsed) {
                    final View layer = layout.providerLayer;
                    final AnimatorSet aniSet = new AnimatorSet();
                    // Returning y to the layout top undoes the slide.
                    aniSet.playTogether(ObjectAnimator.ofFloat(layer, "y", layer.getTop()));
                    aniSet.setDuration(500).start();
                    collapsed = false;
                }
            }
        }
        // False reports the fling as unhandled, so the list can still act on it.
        return false;
    }
}
