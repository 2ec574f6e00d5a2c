/*
 * Sliding drawer whose content moves between collapsedTop and collapsedTop plus slideRange,
 * driving a parallax effect on a profile header fragment as it moves. onMeasure derives minTop and
 * scrollRange from the top padding, headerOffset and slideRange. onScrollBy moves the content by
 * scroll deltas clamped to that band, then passes a fractional offset to the header and updates
 * the handle and drawer listener. Releasing a touch snaps the drawer open or closed using a
 * threshold that depends on the drawer mode. animateOpen and animateClosed either start the
 * scroller or, when the content is already in place, apply the end parallax directly.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileHeaderFragment;

/**
 * Sliding Drawer with Profile Header.
 */
public class ProfileSlidingDrawer extends FlickrSlidingDrawer {

    // Class tag
    private static final String TAG = ProfileSlidingDrawer.class.getSimpleName();

    private DrawerListener drawerListener;
    private ProfileHeaderFragment headerFragment;
    private BooleanCallback stateListener;

    private int minTop;
    private int headerOffset = 0;
    /**
     * slideRange minus headerOffset; the divisor for the header's parallax fraction.
     */
    private int scrollRange;

    public ProfileSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setHeaderFragment(ProfileHeaderFragment header) {
        headerFragment = header;
    }

    public final void setHeaderOffset(int offset) {
        this.headerOffset = offset;
    }

    /**
     * Initialize values after the view is measured to compute
     * the scroll values for the header parallax scrolling.
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Recomputed on every measure, so a new headerOffset takes effect at the next layout pass;
        // slideRange 600, headerOffset 100 and top padding 0 give scrollRange 500 and minTop 100.
        scrollRange = slideRange - headerOffset;
        minTop = getPaddingTop() + headerOffset;
    }

    @Override
    protected final int getCollapsedTop() {
        return collapsedTop;
    }

    @Override
    public final void onScrollBy(int amountToScroll) {
        currentTop = content.getTop();
        boolean hasMoved = false;
        // Closed state before moving, compared at the end to tell the state listener about a
        // change.
        boolean wasClosed = isClosed();

        // move the content while dragging is allowed or an animation runs
        if(shouldAllowDrag(amountToScroll > 0) || animating) {
            hasMoved = true;
            Math.abs(dragStartY - dragLastY);
            int delta;
            // Upward moves stop at collapsedTop: at a top of 150 with collapsedTop 100, a scroll
            // of -80 becomes -50.
            if(amountToScroll < 0 && currentTop > collapsedTop) {
                delta = ((currentTop+amountToScroll < collapsedTop) ? (-1*currentTop)+collapsedTop : amountToScroll);
                content.offsetTopAndBottom(delta);
                currentTop = content.getTop();
                if (headerFragment != null) {
                    // With minTop 100 and scrollRange 500, a top of 350 gives 0.5; the second
                    // argument is how far the content sits above its fully open top, as a negative
                    // number.
                    float offset = ((float)(currentTop - minTop))/scrollRange;
                    headerFragment.applyParallax(offset, -((slideRange+collapsedTop)-currentTop));
                }
                updateHandleVisibility();
            }
            else if(amountToScroll > 0 && currentTop < slideRange+collapsedTop) {
                // Downward moves stop at collapsedTop plus slideRange: with those at 100 and 600
                // and a top of 650, a scroll of 80 becomes 50.
                delta = ((currentTop+amountToScroll > slideRange+collapsedTop) ? (slideRange+collapsedTop)-currentTop : amountToScroll);
                content.offsetTopAndBottom(delta);
                currentTop = content.getTop();
                if (headerFragment != null) {
                    float offset = ((float)(currentTop - minTop))/scrollRange;
                    headerFragment.applyParallax(offset, -((slideRange+collapsedTop)-currentTop));
                }
                updateHandleVisibility();
            }
            else { // no room to move
                // Already at the bound in the direction of travel, so nothing moved and no redraw
                // is needed.
                hasMoved = false;
            }
        }

        if (hasMoved) {
            invalidate();
        }

        // Fires only when the closed state flipped during this call, passing the new state.
        if (stateListener != null && wasClosed != isClosed()) {
            stateListener.onResult(isClosed());
        }
    }

    private void updateHandleVisibility() {
        // Zero or negative once the content is at or above minTop; the drawer listener then
        // receives this value, and 0 otherwise.
        int parallax = currentTop - minTop;
        if(drawerListener != null) {
            if(parallax <= 0) {
                drawerListener.onSlide(2, parallax);
            }
            else {
                drawerListener.onSlide(2, 0);
            }
        }

        // Hide the handle once the header is scrolled away in HIDE_HANDLE mode
        if (parallax <= 0 && drawerMode == DrawerMode.HIDE_HANDLE) {
            handle.setVisibility(View.GONE);
        }
        else {
            // The handle is shown in every other mode, and in HIDE_HANDLE mode while the content
            // is still below minTop.
            handle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean isFullyOpen() {
        // Fully open also requires the handle to sit at collapsedTop.
        return content.getTop() == collapsedTop + slideRange && handle.getTop() == collapsedTop;
    }

    @Override
    public final boolean isClosed() {
        return content.getTop() == collapsedTop;
    }

    @Override
    protected final void onTouchRelease() {
        currentTop = content.getTop();
        // A top outside the band from collapsedTop to collapsedTop plus slideRange is left where
        // it is, without snapping.
        if (currentTop > slideRange + collapsedTop || currentTop < collapsedTop) {
            return;
        }

        if (drawerMode == DrawerMode.HIDE_HANDLE) {
            // HIDE_HANDLE opens only at or below slideRange minus headerOffset, while other modes
            // open for any top greater than minTop; with slideRange 600 and headerOffset 100, a
            // top of 450 closes here.
            if (currentTop >= slideRange - headerOffset) {
                animateOpen(true);
            }
            else {
                animateClosed(true);
            }
        }
        else {
            if (currentTop > minTop) {
                animateOpen(true);
            }
            else {
                animateClosed(true);
            }
        }
    }

    @Override
    protected final void animateOpen(boolean animate) {
        animating = animate;
        // Distance to the fully open top; the scroller covers it in 300 ms, or at once when
        // animate is false, and scrollRunnable is posted to drive it.
        scrollDistance = slideRange + collapsedTop - content.getTop();
        if (scrollDistance != 0) {
            scroller.startScroll(0, content.getTop(), 0, scrollDistance, animate ? 300 : 0);
            post(scrollRunnable);
        }
        else {
            // When not scrolling, apply parallax and update handle here
            if (headerFragment != null) {
                headerFragment.applyParallax(1.0f, 0);
            }
            updateHandleVisibility();
            // animating is cleared at once because no scroll is started.
            animating = false;
        }
    }

    @Override
    protected final void animateClosed(boolean animate) {
        animating = animate;
        scrollDistance = collapsedTop - content.getTop();
        if (scrollDistance != 0) {
            scroller.startScroll(0, content.getTop(), 0, scrollDistance, animate ? 300 : 0);
            post(scrollRunnable);
        }
        else {
            // When not scrolling, apply parallax and update handle here
            if (headerFragment != null) {
                headerFragment.applyParallax(0.0f, -scrollRange);
            }
            updateHandleVisibility();
            animating = false;
        }
    }

    @Override
    protected final int computeScrollOffset() {
        // Distance from the content's top to the scroller's current y, or 0 when the scroller or
        // content is null.
        return (scroller != null && content != null) ? scroller.getCurrY() - content.getTop() : 0;
    }

    @Override
    public final boolean shouldAllowDrag(boolean isScrollingContent) {
        // True whenever the drag helper can drag; otherwise false if isScrollingContent is true or
        // the drawer is closed, and true in every other case.
        boolean contentReady = (dragHelper != null && dragHelper
                .canDrag());
        if (contentReady) {
            return true;
        }
        else if (isScrollingContent || isClosed()) {
            return contentReady;
        }
        return true;
    }

    /**
     * Register drawer listener to receive updates while the header slides.
     * @param listener
     */
    public final void setDrawerListener(DrawerListener listener) {
        drawerListener = listener;
    }

    /**
     * Receives the new closed state from onScrollBy whenever it changes.
     */
    public final void setStateListener(BooleanCallback listener) {
        stateListener = listener;
    }

}
