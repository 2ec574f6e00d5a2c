/*
 * Image view that hosts a FujiProgressDrawable built for this view and ties its start and stop to
 * the view's lifecycle. The drawable runs while the view is attached and visible, and stops on
 * detach or when visibility becomes GONE or INVISIBLE.
 */
package com.yahoo.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Fuji Infinite Loading
 */
public class FujiProgressBar extends ImageView {
    private FujiProgressDrawable drawable;

    public FujiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        createDrawable();
    }

    public FujiProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createDrawable();
    }

    /**
     * Runs in both constructors right after super, so drawable is set before the view can attach;
     * onAttachedToWindow and onDetachedFromWindow rely on this, having no null check.
     */
    private void createDrawable() {
        drawable = new FujiProgressDrawable(getContext(), this);
        setImageDrawable(drawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        drawable.stop();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (drawable != null) {
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                drawable.stop();
            } else {
                drawable.start();
            }
            postInvalidate();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Skips unchanged values; otherwise it stops or starts the drawable and schedules a redraw
        // with postInvalidate.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (drawable != null) {
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    drawable.stop();
                } else {
                    drawable.start();
                }
                postInvalidate();
            }
        }
    }
}
