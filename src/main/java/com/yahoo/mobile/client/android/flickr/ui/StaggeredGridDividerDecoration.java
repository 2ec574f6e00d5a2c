/*
 * Span divider decoration that reads each item's span index from its staggered-grid layout params,
 * and the span count and item positions from the given StaggeredGridLayoutManager.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Same as GridDividerDecoration, but it reads the values from a StaggeredGridLayoutManager.
 */
public final class StaggeredGridDividerDecoration extends SpanDividerDecoration{

    private StaggeredGridLayoutManager layoutManager;

    public StaggeredGridDividerDecoration(int sofarOnly, int sofarifOnly, Drawable sofarif, StaggeredGridLayoutManager layoutManager) {
        // sofarOnly becomes the gap and sofarif the divider; edge spacing is fixed at 0, so the
        // outer left and right edges of the grid get no gap.
        super(sofarOnly, 0, sofarif);
        this.layoutManager = layoutManager;
    }

    @Override
    protected final int getSpanIndex(View view) {
        // The cast assumes StaggeredGridLayoutManager params. The span index comes from the item's
        // current column.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams();
        return lp.getSpanIndex();
    }

    @Override
    protected final int getItemPosition(View view) {
        // The adapter position as the layout manager knows it.
        return this.layoutManager.getPosition(view);
    }

    @Override
    protected final int getSpanCount() {
        // Read on every call, so a change to the manager's span count shows at the next layout.
        return this.layoutManager.getSpanCount();
    }
}
