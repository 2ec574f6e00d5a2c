/*
 * List view that reports each overscroll step to an optional listener. overScrollBy runs the
 * normal list handling first, then passes the vertical scroll position and the touch flag to the
 * listener. It returns the list's own result unchanged, so the listener observes the scroll but
 * cannot alter it.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class OverScrollableListView extends ListView {

    private OverScrollListener overScrollListener;

    public OverScrollableListView(Context context) {
        super(context);
    }

    public OverScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setOverScrollListener(OverScrollListener listener) {
        overScrollListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean handled = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        // With no listener set, the view behaves as a plain list.
        if(overScrollListener != null) {
            overScrollListener.onOverScroll(scrollY, isTouchEvent);
        }
        return handled;
    }

}
