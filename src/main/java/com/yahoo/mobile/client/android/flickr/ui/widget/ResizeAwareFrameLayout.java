/*
 * Passes a FrameLayout's size changes and layout passes on to one optional listener, so outside
 * code can react to the frame's new bounds.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Meant to be used as the root of a layout that has components that need to be aware of size changes. 
 */
public class ResizeAwareFrameLayout extends FrameLayout {
    
    /**
     * Null means no listener; the overrides then add nothing to plain FrameLayout behaviour.
     */
    private SizeChangedListener sizeChangedListener;

    public ResizeAwareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResizeAwareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeAwareFrameLayout(Context context) {
        super(context);
    }

    public SizeChangedListener getOnSizeChangedListener() {
        return sizeChangedListener;
    }

    public void setOnSizeChangedListener(SizeChangedListener onSizeChangedListener) {
        this.sizeChangedListener = onSizeChangedListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass runs first, so the listener is told only after the frame has handled the
        // change.
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed before the listener runs, and it runs on every layout pass, even
        // when changed is false.
        super.onLayout(changed, left, top, right, bottom);
        if (sizeChangedListener != null) {
            sizeChangedListener.onLayoutChanged(changed, left, top, right, bottom);
        }
    }
}
