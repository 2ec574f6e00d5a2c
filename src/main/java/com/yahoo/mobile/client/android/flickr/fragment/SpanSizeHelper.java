/*
 * Sizes grid cells: view types 1 and 3 take the full header span, and every other type takes one
 * span. Full-width rows start at span 0, and a photo's span index is its index within its section
 * modulo the span count; for example, index 7 with 4 spans sits at span 3.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

final class SpanSizeHelper extends GridLayoutManager.SpanSizeLookup {
    private CameraRollFragment fragment;
    private int headerSpan;

    SpanSizeHelper(CameraRollFragment fragment, int span) {
        this.fragment = fragment;
        this.headerSpan = span;
    }

    @Override
    public final int getSpanSize(int position) {
        RecyclerView.Adapter adapter = fragment.recyclerView.getAdapter();
        int type = adapter.getItemViewType(position);
        return (type == 1 || type == 3) ? headerSpan : 1;
    }

    @Override
    public final int getSpanIndex(int position, int spanCount) {
        // full-width rows start at the first span, photos by their index in the section
        RecyclerView.Adapter adapter = fragment.recyclerView.getAdapter();
        int type = adapter.getItemViewType(position);
        // Basing the index on the section rather than the overall position starts each section's
        // photos at the first column.
        return (type == 1 || type == 3)
            ? 0 : fragment.adapter.getPhotoIndex(position) % spanCount;
    }
}
