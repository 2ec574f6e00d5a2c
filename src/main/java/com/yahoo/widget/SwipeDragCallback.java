/*
 * Drag callback for a horizontally swipeable row. It lets the drag helper capture only the content
 * view or the button container, and it bounds how far each can move according to which swipe
 * directions are enabled. While the container is dragged, the content moves with it. On release it
 * picks a resting left position and hands it to the layout's slideTo. It reads and writes the
 * layout's fields directly, including swiping and closeAfterSettle.
 */
package com.yahoo.widget;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

final class SwipeDragCallback extends ViewDragHelper.Callback {
    private SwipeLayout layout;

    SwipeDragCallback(SwipeLayout swipeLayout) {
        this.layout = swipeLayout;
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        return view == this.layout.content || view == this.layout.buttonContainer;
    }

    /**
     * minLeft is the largest allowed left and maxLeft the smallest. For example, content 400 wide
     * with both swipes enabled may move from -400 to 400, and a disabled side pins that bound at
     * 0.
     */
    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx) {
        int minLeft;
        int maxLeft;
        // A slow drag from the resting position does not move the view
        if (child.getLeft() == 0 && this.layout.velocityTracker != null && Math.abs(this.layout.velocityTracker.getXVelocity()) < this.layout.stickinessVelocityThreshold) {
            return 0;
        }
        if (child == this.layout.content) {
            minLeft = this.layout.leftSwipeEnabled ? this.layout.content.getWidth() : 0;
            maxLeft = this.layout.rightSwipeEnabled ? -this.layout.content.getWidth() : 0;
        } else if (child == this.layout.buttonContainer) {
            // The container sits one left-button width left of the content. With a 100-wide left
            // button and both swipes on, the container stays within -200 to 0, so the content
            // stays within -100 to 100.
            minLeft = this.layout.leftSwipeEnabled ? 0 : -this.layout.content.getWidth();
            maxLeft = -(this.layout.rightSwipeEnabled ? this.layout.leftButton.getWidth() * 2 : this.layout.content.getWidth());
        } else {
            // Other views are pinned at left 0.
            maxLeft = 0;
            minLeft = 0;
        }
        if (left > minLeft) {
            return minLeft;
        }
        if (left < maxLeft) {
            return maxLeft;
        }
        return left;
    }

    @Override
    public final int getViewHorizontalDragRange(View child) {
        // A non-zero range lets the drag helper treat horizontal drags of captured children as
        // possible.
        return this.layout.content.getWidth();
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        super.onViewPositionChanged(changedView, left, top, dx, dy);
        if (changedView == this.layout.buttonContainer) {
            int width = this.layout.content.getWidth();
            // Keeps the content one left-button width right of the container. Right is then reset
            // from the saved width, because setLeft alone would change the width.
            this.layout.content.setLeft(this.layout.buttonContainer.getLeft() + this.layout.leftButton.getWidth());
            this.layout.content.setRight(this.layout.content.getLeft() + width);
        }
        // Buttons are laid out again after any captured view moves.
        this.layout.layoutButtons();
    }

    @Override
    public final void onViewReleased(View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);
        this.layout.swiping = false;
        // A rightward or still release past the left open threshold either half-opens or goes
        // further. With a 200-wide left button and extra threshold 20, a slow release at 110 snaps
        // to 100. A release at 130 slides a full width, or back to 0 when sticky and below the
        // snap velocity.
        if (this.layout.content.getLeft() >= this.layout.leftOpenThreshold && xvel >= 0.0f) {
            if (this.layout.content.getLeft() <= this.layout.leftButton.getWidth() / 2 + this.layout.leftExtraThreshold && !(xvel > this.layout.actionVelocityThreshold)) {
                this.layout.slideTo(this.layout.leftButton.getWidth() / 2);
                if (this.layout.container != null) {
                    return;
                }
            } else {
                if (!this.layout.stickyLeft) {
                    this.layout.slideTo(this.layout.content.getWidth());
                } else if (xvel > this.layout.snapVelocityThreshold) {
                    // Marked so that the layout can close once it has settled after this full
                    // slide.
                    this.layout.closeAfterSettle = true;
                    this.layout.slideTo(this.layout.content.getWidth());
                } else {
                    this.layout.slideTo(0);
                }
                if (this.layout.container != null) {
                    return;
                }
            }
        } else if (this.layout.content.getLeft() >= 0 && xvel < 0.0f) {
            this.layout.slideTo(0);
            if (this.layout.container != null) {
                return;
            }
        } else if (this.layout.content.getLeft() < -this.layout.rightOpenThreshold && xvel <= 0.0f) {
            if (this.layout.content.getLeft() >= -this.layout.rightButton.getWidth() / 2 - this.layout.rightExtraThreshold && !(Math.abs(xvel) > this.layout.actionVelocityThreshold)) {
                this.layout.slideTo(-this.layout.rightButton.getWidth() / 2);
                if (this.layout.container != null) {
                    return;
                }
            } else {
                if (!this.layout.stickyRight) {
                    this.layout.slideTo(-this.layout.content.getWidth());
                } else if (Math.abs(xvel) > this.layout.snapVelocityThreshold) {
                    this.layout.closeAfterSettle = true;
                    this.layout.slideTo(-this.layout.content.getWidth());
                } else {
                    this.layout.slideTo(0);
                }
                if (this.layout.container != null) {
                    return;
                }
            }
        } else {
            // Any other release closes the row, for example one between -rightOpenThreshold and 0.
            this.layout.slideTo(0);
        }
    }
}
