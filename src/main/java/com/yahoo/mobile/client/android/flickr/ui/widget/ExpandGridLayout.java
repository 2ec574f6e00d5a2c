/*
 * A flow layout. The wrap width comes from setWidth, and each child is measured at most that wide
 * and placed left to right, starting a new row when the next child would pass the width. onMeasure
 * adds up row heights to get the total height, and onLayout wraps again with the measured sizes to
 * place each child at the top of its row.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * A view that shows items in a grid. Children are placed left to right
 * and wrap to a new row when the set width is exceeded.
 */
public class ExpandGridLayout extends ViewGroup {

    /**
     * Stays 0 until setWidth runs, and while it is 0 every child of nonzero width overflows its
     * row.
     */
    int width = 0;

    protected ExpandGridLayout() {
        super(null);
    }

    public void setWidth(int _width) {
        width = _width;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int wSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        // A large AT_MOST cap leaves child heights almost unconstrained.
        int hSpec = MeasureSpec.makeMeasureSpec(100000, MeasureSpec.AT_MOST);

        int x = 0;
        int y = 0;
        int rowHeight = 0;

        boolean firstRow = true;
        boolean firstChild = true;
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            child.measure(wSpec, hSpec);

            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            if (firstChild) {
                rowHeight = childH;
                firstChild = false;
            }

            // Width 100 with children sized 60x10, 60x20 and 30x15: the first sets x=60 and row
            // height 10; the second overflows, so y=10, x=60 and row height 20; the third fits
            // (x=90) and row height stays 20. The total height is 10+20=30.
            x += childW;
            if (x > width) {
                y += rowHeight;
                // A first child that overflows is its own row, counted in y, and rowHeight is
                // reset so its height is not added twice.
                if (i == 0) {
                    rowHeight = 0;
                    x = 0;
                } else {
                    x = childW;
                    rowHeight = childH;
                }
                firstRow = true;
            } else {
                if (childH > rowHeight) {
                    rowHeight = childH;
                }
                firstRow = false;
            }
        }

        // resolveSize keeps the result within what the parent's measure specs allow.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean change, int l, int t, int r, int b) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;

        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);

            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            // A child that would pass the width starts a new row; one wider than the width at x=0
            // stays on the current row, alone.
            if (x + childW > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }

            if (childH > rowHeight) {
                rowHeight = childH;
            }

            child.layout(x, y, x + childW, y + childH);
            x += childW;
        }
    }
}
