/*
 * Adapts SpanDividerDecoration to a GridLayoutManager by answering its three hooks: the span index
 * from a child's layout params, and the adapter position and span count from the manager given at
 * construction.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

/**
 * Supplies span index, adapter position and span count from a GridLayoutManager to
 * SpanDividerDecoration.
 */
public final class GridDividerDecoration extends SpanDividerDecoration {

    private GridLayoutManager layoutManager;

    public GridDividerDecoration(int sofarOnly, int sofarifOnly, Drawable sofarif, GridLayoutManager layoutManager) {
        super(sofarOnly, 0, sofarif);
        this.layoutManager = layoutManager;
    }

    @Override
    protected final int getSpanIndex(View view) {
        // The cast needs the child to be laid out by a GridLayoutManager; any other params class
        // throws ClassCastException.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams)view.getLayoutParams();
        return lp.getSpanIndex();
    }

    @Override
    protected final int getItemPosition(View view) {
        return this.layoutManager.getPosition(view);
    }

    @Override
    protected final int getSpanCount() {
        return this.layoutManager.getSpanCount();
    }
}
