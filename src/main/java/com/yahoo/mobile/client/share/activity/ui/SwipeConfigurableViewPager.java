/*
 * A ViewPager whose swiping can be switched off. When disabled, both touch entry points return
 * false before the pager's own handling, so it neither takes touches from its pages nor scrolls on
 * drags. Swiping starts enabled in the constructor.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that allows swiping to be disabled.
 * 
 */
public class SwipeConfigurableViewPager extends ViewPager {

    private boolean swipeEnabled;

    public SwipeConfigurableViewPager(Context context) {
        this(context, null);
    }
    
    public SwipeConfigurableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            // Returning false leaves the gesture with the child page instead of letting the pager
            // take it.
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }
    
    public final void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
    
}
