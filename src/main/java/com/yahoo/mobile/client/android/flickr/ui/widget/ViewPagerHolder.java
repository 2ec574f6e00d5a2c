/*
 * Frame layout that finds its ViewPager among its children and passes the adapter, the page
 * listener and touch events on to it. Touches that reach the holder are copied, shifted into the
 * pager's coordinates and dispatched to the pager, so swipes on the visible side pages move it
 * too.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a ViewPager that is narrower than the screen, so that the pages beside the current one
 * show at its edges: the holder is as wide as the screen and hands every touch on it, also those
 * on the side pages, to the pager.
 */
public class ViewPagerHolder extends FrameLayout {

    public ViewPagerHolder(Context context) {
        super(context);
        init();
    }

    public ViewPagerHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // the side pages are drawn outside the pager's own bounds
        setClipChildren(false);
    }

    /** The pager this holder holds: its first ViewPager child, or null. */
    public ViewPager getViewPager() {
        // Returns the first match in child order, so a second pager child would be ignored; the
        // search runs again on every call.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewPager) {
                return (ViewPager) child;
            }
        }
        return null;
    }

    public void setAdapter(PagerAdapter adapter) {
        ViewPager pager = getViewPager();
        // Without a pager child the adapter is dropped without any error, and the same holds for
        // the page listener below.
        if (pager != null) {
            pager.setAdapter(adapter);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        ViewPager pager = getViewPager();
        if (pager != null) {
            pager.setOnPageChangeListener(listener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewPager pager = getViewPager();
        if (pager == null) {
            // With no pager child the holder behaves as a plain FrameLayout.
            return super.onTouchEvent(event);
        }
        // the pager is centred in the holder: move the touch into the pager's own coordinates
        MotionEvent pagerEvent = MotionEvent.obtain(event);
        // Example: with the pager's left edge at 40, a touch at x 100 reaches the pager at x 60,
        // and a touch on the left side page gets a negative x.
        pagerEvent.offsetLocation(-pager.getLeft(), -pager.getTop());
        boolean handled = pager.dispatchTouchEvent(pagerEvent);
        // Only the copy is recycled; the original event still belongs to the caller.
        pagerEvent.recycle();
        return handled;
    }
}
