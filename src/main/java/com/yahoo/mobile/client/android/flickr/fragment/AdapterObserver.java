/*
 * Keeps the camera-roll sticky header in step with its adapter's data. Inserts, removals and full
 * changes re-check whether the adapter is empty, hiding the header view while it has no items and
 * showing it once it has some. Full changes always mark the header dirty so StickyHeaderHelper
 * rebinds it. Ranged changes and removals mark it dirty only when they touch the sticky position.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class AdapterObserver extends RecyclerView.AdapterDataObserver {
    private StickyHeaderHelper header;

    AdapterObserver(StickyHeaderHelper header) {
        this.header = header;
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        updateEmptyState();
    }

    @Override
    public final void onChanged() {
        updateEmptyState();
        this.header.markDirty(true);
    }

    /**
     * The range test includes both ends. For example, start 3 and count 2 match a sticky position
     * of 3, 4 or 5.
     */
    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        // refresh the sticky header if its position lies in the changed range
        if (header.getStickyPosition() >= positionStart
                && header.getStickyPosition() <= positionStart + itemCount) {
            this.header.markDirty(true);
        }
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        updateEmptyState();

        // refresh the sticky header if its position lies in the removed range
        if (header.getStickyPosition() >= positionStart
                && header.getStickyPosition() <= positionStart + itemCount) {
            this.header.markDirty(true);
        }
    }

    /**
     * Visibility is compared first, so setVisibility runs only when the header must flip between
     * VISIBLE and GONE.
     */
    private void updateEmptyState() {
        if (header.adapter.getItemCount() > 0
                && header.headerHolder.itemView.getVisibility() != View.VISIBLE) {
            header.headerHolder.itemView.setVisibility(View.VISIBLE);
        } else if (header.adapter.getItemCount() == 0
                && header.headerHolder.itemView.getVisibility() != View.GONE) {
            // hide the header while the adapter is empty
            header.headerHolder.itemView.setVisibility(View.GONE);
        }
    }
}
