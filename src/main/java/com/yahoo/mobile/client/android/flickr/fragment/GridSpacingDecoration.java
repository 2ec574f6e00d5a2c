/*
 * Adds spacing to the right and bottom of each view type 2 cell, the photo cells, and gives other
 * row types no offset.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    GridSpacingDecoration(CameraRollFragment fragment, int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view,
                         RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // Rows of any other type keep outRect as passed in, which RecyclerView supplies zeroed.
        if (holder.getItemViewType() == 2) {
            outRect.set(0, 0, spacing, spacing);
        }
    }
}
