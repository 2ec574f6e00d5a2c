/*
 * A ViewPager that keeps three pages on each side of the current one alive and feeds every touch
 * event, intercepted or delivered, to a gesture detector backed by PagerGestureListener before
 * normal paging handles it.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ContactUploadPagerView extends ViewPager {
    private GestureDetector gestureDetector;
    private boolean handled = false;

    public ContactUploadPagerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setOffscreenPageLimit(3);
        gestureDetector = new GestureDetector(getContext(), new PagerGestureListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // The detector's result is ignored, so ViewPager alone still decides interception.
        gestureDetector.onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
