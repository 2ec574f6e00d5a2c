/*
 * A RecyclerView whose scrolling can be switched off. While disabled, it reports a vertical scroll
 * range of 0 and never intercepts touch events, so touches reach its children instead of starting
 * a scroll.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomRecyclerView extends RecyclerView {

    /**
     * Starts true, so the view acts as a normal RecyclerView until setScrollingEnabled(false) is
     * called.
     */
    private boolean scrollingEnabled = true;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    @Override
    public int computeVerticalScrollRange() {
        return scrollingEnabled ? super.computeVerticalScrollRange() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return scrollingEnabled ? super.onInterceptTouchEvent(e) : false;
    }
}
