package com.yahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A simple relative layout with all touch events consumed.  It needs
 * to be filled inside the Vertical Swipe Layout
 */
public class VerticalSwipeRelativeLayout extends RelativeLayout {

    public VerticalSwipeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSwipeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Consuming every event, ACTION_DOWN included, keeps the gesture here, so the parent's
     * onTouchEvent never sees it. The parent's intercept still sees events first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //take every touch event, so no more event will be taken by the parent
        return true;
    }
}
