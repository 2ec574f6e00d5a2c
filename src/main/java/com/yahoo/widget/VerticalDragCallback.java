/*
 * Drag callback for a layout whose content holds a web view above a row of bottom buttons. It
 * captures only the content or the buttons, and it lets the web view keep scrolling until its
 * content ends. After that it bounds dragging to the buttons' height. When an open layout is
 * released, it opens or closes depending on how much of the buttons shows.
 */
package com.yahoo.widget;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;
import android.webkit.WebView;

final class VerticalDragCallback extends ViewDragHelper.Callback {
    private VerticalSwipeLayout layout;

    VerticalDragCallback(VerticalSwipeLayout verticalSwipeLayout) {
        this.layout = verticalSwipeLayout;
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        return view == this.layout.content || view == this.layout.bottomButtons;
    }

    @Override
    public final int clampViewPositionVertical(View child, int top, int dy) {
        int minTop = -this.layout.bottomButtons.getHeight();
        // The content's first child must be a WebView, or this cast throws.
        WebView webView = (WebView) this.layout.content.getChildAt(0);
        if (this.layout.isOpen() && webView.getScrollY() < 0 && webView.getScrollY() < this.layout.bottomButtons.getHeight()) {
            return 0;
        }
        // Let the web view scroll until its content end is reached
        if (!this.layout.isOpen() && webView.getScrollY() + webView.getMeasuredHeight() < webView.getContentHeight() * webView.getScale()) {
            return super.clampViewPositionVertical(child, top, dy);
        }
        // The top is held between minus the buttons' height and 0; with buttons 120 tall, that is
        // -120 to 0.
        if (top < minTop) {
            return minTop;
        }
        if (top > 0) {
            return 0;
        }
        return top;
    }

    @Override
    public final int getViewVerticalDragRange(View child) {
        return this.layout.content.getHeight();
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        super.onViewPositionChanged(changedView, left, top, dx, dy);
    }

    @Override
    public final void onViewReleased(View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);
        // Gap between the buttons' bottom and the content's bottom, which is how far the buttons
        // are exposed.
        int bottom = this.layout.bottomButtons.getBottom() - this.layout.content.getBottom();
        if (this.layout.isOpen()) {
            // An upward release needs 40% of the button height exposed to stay open, any other
            // release 60%. With 100-high buttons and a gap of 50, an upward release opens and a
            // downward one closes.
            if (yvel < 0.0f && bottom >= this.layout.bottomButtons.getHeight() * 0.4d || yvel >= 0.0f && bottom >= this.layout.bottomButtons.getHeight() * 0.6d) {
                this.layout.open();
                return;
            }
            if (yvel < 0.0f && bottom < this.layout.bottomButtons.getHeight() * 0.4d || yvel >= 0.0f && bottom < this.layout.bottomButtons.getHeight() * 0.6d) {
                this.layout.close();
            }
        }
    }
}
