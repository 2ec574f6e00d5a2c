/*
 * A LinearLayoutManager that lays out extra space beyond the visible area, so nearby items are
 * bound before they scroll into view. Smooth scrolls use PreCachingSmoothScroller. The stored
 * context is used only to build that scroller.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class PreCachingLayoutManager extends LinearLayoutManager {

    private Context context;
    /**
     * -1 means not given; any value of zero or below falls back to the default in
     * getExtraLayoutSpace.
     */
    private int extraLayoutSpace = -1;

    public PreCachingLayoutManager(Context context, int extraLayoutSpace) {
        super(context);
        this.context = context;
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public PreCachingLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public PreCachingLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // E.g. 1200 returns 1200 pixels, while 0 or -1 return the default of 600.
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return 600;
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       final int position) {
        // A new scroller is built for each call, and its target must be set before
        // startSmoothScroll runs it.
        LinearSmoothScroller smoothScroller = new PreCachingSmoothScroller(this, this.context);
        smoothScroller.setTargetPosition(position);

        startSmoothScroll(smoothScroller);
    }

}
