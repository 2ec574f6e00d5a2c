/*
 * RecyclerView decoration for span grids that sets each item's offsets from its span index and
 * paints a divider in those gaps. Subclasses supply the span index and span count from their
 * layout manager, and both getItemOffsets and onDraw rely on them. The offsets and the painted
 * strips use the same spacing, so the divider fills the gaps exactly.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the items of a grid laid out in spans, with a divider drawable painted in the
 * gaps. Each item gets the spacing on its right unless it is in the last column, and below it; the
 * subclass tells the span of an item and the number of spans from its layout manager.
 */
public abstract class SpanDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * The gap in pixels after each item, both to its right and below it.
     */
    private final int spacing;
    private final int edgeSpacing;
    private final Drawable divider;

    /**
     * @param spacing the gap between two items, in pixels
     * @param edgeSpacing the gap at the left and right edges of the grid, in pixels
     * @param divider painted in the gaps, or null for none
     */
    protected SpanDividerDecoration(int spacing, int edgeSpacing, Drawable divider) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        this.divider = divider;
    }

    protected abstract int getSpanIndex(View view);

    protected abstract int getItemPosition(View view);

    protected abstract int getSpanCount();

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A zero or negative span count is treated as a single span.
        int spanCount = Math.max(1, getSpanCount());
        int spanIndex = getSpanIndex(view);
        // Example with 3 spans, spacing 8 and edgeSpacing 4: span 0 gets left 4 and right 8, span
        // 1 gets left 0 and right 8, span 2 gets left 0 and right 4. With one span the item gets
        // left 4 and right 4.
        outRect.left = spanIndex == 0 ? edgeSpacing : 0;
        outRect.right = spanIndex == spanCount - 1 ? edgeSpacing : spacing;
        // the first row touches the top
        outRect.top = 0;
        // Every item, including the last row, gets spacing below it.
        outRect.bottom = spacing;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Without a divider, the offsets alone leave blank gaps.
        if (divider == null) {
            return;
        }
        int spanCount = Math.max(1, getSpanCount());
        // Only attached children are painted, so items off screen cost nothing.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // below the item
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + spacing,
                    child.getBottom() + spacing);
            // The strip below an item extends spacing past its right edge, so it also fills the
            // corner where the right and bottom gaps meet.
            divider.draw(canvas);
            // right of the item, unless it ends its row
            if (getSpanIndex(child) != spanCount - 1) {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + spacing,
                        child.getBottom());
                divider.draw(canvas);
            }
        }
    }
}
