/*
 * Lays children out left to right, wrapping to a new row whenever the next child would pass the
 * set container width, and sizes itself to the summed row heights. onMeasure and onLayout run the
 * same wrapping rule over the same measured sizes, so the height found in measure matches where
 * layout places the rows. setWidth changes the wrap width and requests a new measure and layout
 * pass.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ExpandGridLayout extends ViewGroup {
    /**
     * Wrap width in pixels; it is used instead of the parent's width spec, so it must come from
     * the constructor or setWidth.
     */
    int mContainerWidth = 0;
    public ExpandGridLayout(Context context, int width) {
        super(context);
        mContainerWidth = width;
    }
    
    public void setWidth(int w) {
        mContainerWidth = w;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(mContainerWidth, MeasureSpec.AT_MOST);
        // A large AT_MOST bound lets each child pick its own height.
        int cellHeightSpec = MeasureSpec.makeMeasureSpec(100000, MeasureSpec.AT_MOST);
        int containerHeight = 0;
        int tmpRowWidth = 0;
        int tmpRowHeight = 0;
        // measure all child views
        int nCount = getChildCount();
        boolean isFirstColumn = true;
        for (int index = 0; index < nCount; ++index) {
            final View child = getChildAt(index);
            child.measure(cellWidthSpec, cellHeightSpec);
            final int w = child.getMeasuredWidth();
            final int h = child.getMeasuredHeight();
            if ( index == 0) tmpRowHeight = h;
            tmpRowWidth += w;
            // Example with width 300 and children 120x50, 120x60, 120x40: the third child brings
            // the row to 360, so the closed row adds 60 and the third child starts a new row of
            // 120x40, giving a height of 100.
            if (tmpRowWidth > mContainerWidth) {
                containerHeight += tmpRowHeight;
                // if width of the first cell is still larger than container width, its row is
                // counted now and closed
                if ( index == 0) {
                    tmpRowWidth = 0;
                    tmpRowHeight = 0;
                } else {
                    tmpRowWidth = w;
                    tmpRowHeight = h;
                }
                isFirstColumn = true;
            } else {
                isFirstColumn = false;
                if ( h > tmpRowHeight) tmpRowHeight = h;
            }
        }
        containerHeight += tmpRowHeight;
        setMeasuredDimension(resolveSize(mContainerWidth, widthMeasureSpec), resolveSize(containerHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0, y = 0;

        int nCount = getChildCount();
        int tmpCurrentCellHeight = 0;
        for (int index = 0; index < nCount; index++) {
            View child = getChildAt(index);
            final int w = child.getMeasuredWidth();
            final int h = child.getMeasuredHeight();
            if ((x + w > mContainerWidth)) {
                x = 0;
                y += tmpCurrentCellHeight;
                tmpCurrentCellHeight = 0;
            }
            
            if ( h > tmpCurrentCellHeight) tmpCurrentCellHeight = h;
            
            child.layout(x, y, x+w, y+h);
            x += w;
        }            
    }
}
