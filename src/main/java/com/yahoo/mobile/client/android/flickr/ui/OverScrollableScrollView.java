/*
 * Scroll view whose overScrollBy passes every argument straight to the base scroll view and
 * returns its result, so it behaves like a plain scroll view. Unlike the overscrollable grid and
 * list in this package, it has no overscroll listener.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class OverScrollableScrollView extends ScrollView {
    public OverScrollableScrollView(Context context) {
        super(context);
    }

    public OverScrollableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
