/*
 * Gesture listener for a swipe row. Taps outside the content's horizontal bounds slide the row.
 * Taps on a closed row click the first hit tagged view or show a ripple. Long presses show a
 * ripple with haptic feedback and post a delayed task, and touch-down closes a different open row
 * in the same container.
 */
package com.yahoo.widget;

import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SwipeLayout layout;

    SwipeGestureListener(SwipeLayout swipeLayout) {
        this.layout = swipeLayout;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Taps are ignored when the layout has no container or when touch is disabled.
        if (this.layout.container == null || !this.layout.touchEnabled) {
            return false;
        }
        // A tap left of the content's left edge lands on the exposed left side. A non-sticky row
        // slides its content a full width right, and a sticky row closes.
        if (e.getX() < ((float) this.layout.content.getLeft())) {
            if (!this.layout.stickyLeft) {
                this.layout.slideTo(this.layout.content.getWidth());
            } else {
                this.layout.slideTo(0);
            }
        } else if (e.getX() >= ((float) this.layout.content.getRight())) {
            if (this.layout.stickyRight) {
                this.layout.slideTo(0);
            } else {
                this.layout.slideTo(-this.layout.content.getWidth());
            }
        } else if (!this.layout.isOpen()) {
            // Tags are checked in order. The first enabled, visible view under the touch gets the
            // click, and the tap is reported as consumed.
            for (Object tag : this.layout.tags) {
                View view = (View) tag;
                if (view.isEnabled() && view.getVisibility() == View.VISIBLE && this.layout.isViewHit(view, 0, (int) e.getX(), (int) e.getY())) {
                    view.performClick();
                    return true;
                }
            }
            this.layout.showRipple(e.getX(), e.getY());
            e.getX();
            e.getY();
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        if (this.layout.container != null && this.layout.swipeEnabled) {
            this.layout.showRipple(e.getX(), e.getY());
            this.layout.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            // Posted on the content view 150 milliseconds after the ripple and haptic feedback.
            this.layout.content.postDelayed(new LongPressTask(this), 150);
        }
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        if (this.layout.container == null) {
            return false;
        }
        // Close any other layout that is currently open
        SwipeLayout openLayout = this.layout.container.getOpenLayout();
        if (openLayout == null) {
            return false;
        }
        // The touched row itself is left alone, and the event is never consumed here.
        if (!openLayout.equals(this.layout)) {
            openLayout.slideTo(0);
        }
        return false;
    }
}
