/*
 * Wraps ScrollView to track taps, scrolls and flings and to let horizontal drags pass through to
 * child views. onTouchEvent and onInterceptTouchEvent share the touchActive and pendingTap flags.
 * On a fast release, a FlingRunnable is posted with the measured velocity. scrollEnabled gates
 * both interception and scrollTo, and onLayout turns it off while the superclass lays out. Each
 * layout also recomputes whether the child overflows the view.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser.ui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;


public class BrowserScrollView extends ScrollView implements ScrollTarget {
    Runnable flingRunnable;

    /**
     * These flags are package-private, so other classes in this package can reach them. A DOWN
     * that arrives while touchActive is already set marks pendingTap instead.
     */
    boolean pendingTap;
    /**
     * Set on every scroll change and cleared when a fling is posted.
     */
    boolean scrolled;
    private float lastX;
    private float lastY;
    boolean touchActive;
    /**
     * These hold the absolute X and Y distances summed since the last intercepted DOWN, used to
     * pick the dominant axis.
     */
    private float totalDeltaX;
    private float totalDeltaY;
    private VelocityTracker velocityTracker;


    private BrowserScrollListener listener;

    private boolean scrollEnabled = true;
    /**
     * True when the child, plus its bottom padding and margin, is taller than this view. It is
     * recomputed on each layout.
     */
    private boolean contentOverflows = true;

    private int scrollOffset;


    public BrowserScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listener = null;
        velocityTracker = VelocityTracker.obtain();
    } /* BrowserScrollView() */


    public BrowserScrollView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        listener = null;
        velocityTracker = VelocityTracker.obtain();
    } /* BrowserScrollView() */


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrolled = true;
    } /* onScrollChanged() */


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);

        // super.onTouchEvent runs first, so ScrollView scrolls before these flags change.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchActive) {
                pendingTap = true;
            } else {
                touchActive = true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Only MOVE events are fed to the tracker, and it is cleared after every UP.
            velocityTracker.addMovement(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            pendingTap = false;
            // A units value of 1 gives pixels per millisecond. The 0.1 cutoff therefore equals 100
            // pixels per second: a release at 0.05 ends the touch, while one at 2.0 posts a fling.
            velocityTracker.computeCurrentVelocity(1);
            float yVelocity = velocityTracker.getYVelocity();
            if (Math.abs(yVelocity) < 0.1) {
                // Stop it now!
                touchActive = false;
            } else {
                scrolled = false;
                flingRunnable = new FlingRunnable(this, yVelocity);
                // touchActive stays set in this branch. The fling starts 40 ms later.
                postDelayed(flingRunnable, 40);
            }
            velocityTracker.clear();
        }


        return result;
    } /* onTouchEvent() */


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;

        if (scrollEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    totalDeltaY = 0;
                    totalDeltaX = 0;
                    lastX = event.getX();
                    lastY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    final float xDelta = event.getX();
                    final float yDelta = event.getY();
                    totalDeltaX += Math.abs(xDelta - lastX);
                    totalDeltaY += Math.abs(yDelta - lastY);
                    lastX = xDelta;
                    lastY = yDelta;

                    // On biggest axis only! Not both
                    if (totalDeltaX > totalDeltaY) {
                        return result;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                default:
                    break;
            }

            result = super.onInterceptTouchEvent(event);

            // Intercepting counts as a touch start, with the same rule as a DOWN in onTouchEvent.
            if (result) {
                if (touchActive) {
                    pendingTap = true;
                } else {
                    touchActive = true;
                }
            }
        }
        return result;
    } /* onInterceptTouchEvent() */


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean prevScrollEnabled = scrollEnabled;
        // With the flag off, any scrollTo reached during super.onLayout is dropped by the override
        // below. The saved value is restored afterwards.
        scrollEnabled = false;

        super.onLayout(changed, l, t, r, b);

        scrollEnabled = prevScrollEnabled;
        if (getChildCount() > 0) {
            final View child = getChildAt(0);
            final int height = child.getHeight();
        }

        /*
         * Determine if the scrollview currently overflows (and thus needs scrolling) or if it can
         * display its content statically
         */
        boolean newOverflow = false;
        if (scrollEnabled && getChildCount() != 0) {
            View child = getChildAt(0);
            ViewGroup.MarginLayoutParams lp =
                (MarginLayoutParams)child.getLayoutParams();
            int childSize = child.getBottom() + getPaddingBottom();
            int margins = lp.bottomMargin;
            int parentSpace = getHeight();
            // Example: a child bottom of 900, bottom padding of 20, margin of 10 and a height of
            // 800 give 930 > 800, so the content overflows. When scrolling is disabled, this is
            // always false.
            newOverflow = childSize + margins > parentSpace;
        }
        contentOverflows = newOverflow;
    } /* onLayout() */


    @Override
    public void scrollTo(int x, int y) {
        // Programmatic and superclass scrolls are both ignored while scrolling is disabled.
        if (scrollEnabled) {
            super.scrollTo(x, y);
        }
    } /* scrollTo() */

} /* class BrowserScrollView */
