/*
 * The text size is checked only after measuring. The first time a measure pass finds the first
 * line cut with an ellipsis, the view switches to the configured minimum and stops checking.
 * Besides the size itself, ellipsisApplied is the only state carried from one pass to the next.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * A single-line TextView which falls back to its minimum text size once its text
 * gets ellipsized.
 */
public class SingleLineTextView extends TextView {
    /**
     * This flag becomes true on the first ellipsized measure and is never cleared. After that,
     * later text changes are not rechecked, so the size changes at most once.
     */
    private boolean ellipsisApplied = false;

    /** Minimum text size in pixels, read from the view's attributes. */
    private float minTextSize = 0;

    public SingleLineTextView(final Context context) {
        super(context);

        applyAttributes(null, 0);
    }

    public SingleLineTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs, 0);
    }

    /**
     * The minTextSize attribute defaults to the field's 0 when absent. A starting size below the
     * minimum is raised right away: a 12px text with a 14px minimum becomes 14px, while a minimum
     * of 0 never changes the size.
     */
    private void applyAttributes(final AttributeSet attrs, final int defStyleAttr) {
        setSingleLine();

        // Obtain a typed array of attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.SingleLineTextView, 0, 0);

        // Extract custom attributes into member variables
        minTextSize = a.getDimension(R.styleable.SingleLineTextView_minTextSize, minTextSize);
        if (getTextSize() < minTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }

        // The TypedArray is recycled only after every attribute has been read from it.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a 16px text ellipsized in a narrow view with a 12px minimum is set to 12px.
        // setTextSize starts a new layout and measure, and because the flag is already set, that
        // pass skips this block.
        if (!ellipsisApplied) {
            final Layout layout = getLayout();
            if (layout != null && layout.getEllipsisCount(0) > 0) {
                // Text got ellipsized: fall back to the minimum size once
                if (minTextSize != 0) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
                }
                ellipsisApplied = true;
            }
        }
    }
}
