package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Single-line TextView that falls back to a minimum text size once its text gets ellipsized.
 */
public class SingleLineTextView extends TextView {

    /**
     * In pixels. 0 means no attribute was given; an ellipsized measure then only sets adjusted.
     */
    private float minTextSize = 0;
    /**
     * Never reset, so text set after the first adjustment is not checked again.
     */
    private boolean adjusted = false;

    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(attrs, 0);
    }

    public SingleLineTextView(Context context) {
        super(context);
        applyStyle(null, 0);
    }

    private void applyStyle(AttributeSet attrs, int defStyle) {
        this.setSingleLine();
        // With null attrs, as in the single-argument constructor, only theme defaults apply.
        // getDimension returns pixels.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.SingleLineTextView, 0, 0);
        minTextSize = attributes.getDimension(R.styleable.SingleLineTextView_minTextSize, minTextSize);
        // Example: with minTextSize 12px and a styled size of 10px, the text is raised to 12px. A
        // styled size of 16px is left alone.
        if (getTextSize() < minTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!adjusted) {
            Layout layout = getLayout();
            if (layout != null) {
                // getEllipsisCount(0) counts characters cut from the first line; a positive count
                // means the text did not fit.
                if (layout.getEllipsisCount(0) > 0) {
                    if (minTextSize != 0) {
                        // setTextSize requests a new layout, and adjusted keeps that next measure
                        // from resizing again.
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
                    }
                    adjusted = true;
                }
            }
        }
    }
}
