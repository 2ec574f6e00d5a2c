/*
 * Draws a floating section header above a camera-roll RecyclerView. A spare view holder is created
 * from the adapter and added to the given parent. Each updateHeader call binds it to the first
 * item of the section holding the first visible position. It then shifts the header up as the next
 * section's first item approaches, so the new header appears to push the old one out.
 * AdapterObserver, registered in the constructor, calls markDirty after data changes to force a
 * rebind.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.GridViewHolder;
import com.yahoo.mobile.client.android.flickr.adapter.CameraRollGridAdapter;

public final class StickyHeaderHelper {
    final CameraRollGridAdapter adapter;
    final GridViewHolder headerHolder;
    private final LinearLayoutManager layoutManager;
    private final RecyclerView recyclerView;
    /**
     * Forces the next bind even when the sticky position is unchanged; it starts true so the first
     * successful update always binds.
     */
    private boolean dirty = true;
    /**
     * Adapter position currently bound into the header, or -1 before the first bind.
     */
    private int stickyPosition = -1;

    public StickyHeaderHelper(RecyclerView recyclerView, CameraRollGridAdapter adapter,
                              LinearLayoutManager layoutManager, ViewGroup headerParent) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.layoutManager = layoutManager;

        adapter.registerAdapterDataObserver(new AdapterObserver(this));

        // Created through the adapter so the header is filled by the same bindItem code as the
        // list rows.
        headerHolder = adapter
                .createViewHolder(headerParent, 1);

        int headerColor = headerParent.getResources().getColor(R.color.camera_roll_background_darker);
        headerHolder.itemView.setBackgroundColor(headerColor);

        headerParent.addView(headerHolder.itemView);
        // Positions the header at once for whatever is already laid out.
        updateHeader();
    }

    public final CheckBox getCheckBox() {
        return headerHolder.checkBox;
    }

    public final TextView getTextView() {
        return headerHolder.textView;
    }

    public final int getHeaderBottom() {
        if (headerHolder.itemView == null) {
            return 0;
        }
        // getY includes the translation set by updateHeader, so this value follows the header as
        // it is pushed up.
        return Math.round(headerHolder.itemView.getY() + headerHolder.itemView.getHeight());
    }

    public final int getHeaderTop() {
        if (headerHolder.itemView == null) {
            return 0;
        }
        return Math.round(headerHolder.itemView.getY());
    }

    public final int getStickyPosition() {
        return stickyPosition;
    }

    public final void markDirty(boolean dirty) {
        this.dirty |= true;
        updateHeader();
    }

    public final void updateHeader() {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItem == 0) {
            // skip position 0
            firstVisibleItem = 1;
        }

        if (firstVisibleItem == -1
                || adapter.getItemCount() <= 1
                || adapter.getSectionCount() <= 0) {
            // nothing laid out yet, or no sections to show
            return;
        }

        int sectionForPosition = adapter.getSectionForPosition(firstVisibleItem);
        int firstItemPosition = adapter.getFirstItemPosition(sectionForPosition);
        // A negative first position means the adapter has no usable item for the section, so the
        // header is left as it is.
        if (firstItemPosition < 0) {
            return;
        }

        // Rebinding only on a section change or after markDirty avoids rebinding on every scroll
        // update.
        if (dirty || stickyPosition != firstItemPosition) {
            dirty = false;
            adapter.bindItem(headerHolder, firstItemPosition);
            stickyPosition = firstItemPosition;
        }

        // reset the scale
        headerHolder.itemView.setScaleX(1);
        headerHolder.itemView.setScaleY(1);
        int nextViewTop = 0;

        // find next section/row
        if (adapter.getSectionCount() > sectionForPosition + 1) {
            int nextSectionIndex = sectionForPosition + 1;
            int nextFirstItemIndex = adapter.getFirstItemPosition(nextSectionIndex);

            RecyclerView.ViewHolder nextViewHolder =
                    recyclerView.findViewHolderForLayoutPosition(nextFirstItemIndex);
            if (nextViewHolder != null && nextViewHolder.itemView != null) {
                int nextViewTopOrig = nextViewHolder.itemView.getTop();
                // For example, a header height of 60 and a next-section item top of 40 give a
                // translation of -20, sliding the header up by 20. At a top of 60 or more it stays
                // at 0.
                if (nextViewTopOrig < headerHolder.itemView.getMeasuredHeight()) {
                    nextViewTop = nextViewTopOrig - headerHolder.itemView.getMeasuredHeight();
                }
            }
        }

        // in the first section, don't let the header go above its first item while that item is attached
        if (sectionForPosition == 0) {
            RecyclerView.ViewHolder firstItemHolder =
                    recyclerView.findViewHolderForLayoutPosition(firstItemPosition);
            // For example, a first-item top of 120 with nextViewTop 0 lowers the header to 120 so
            // it sits on that item.
            if (firstItemHolder != null && firstItemHolder.itemView.getTop() > nextViewTop) {
                nextViewTop = firstItemHolder.itemView.getTop();
            }
        }
        headerHolder.itemView.setTranslationY(nextViewTop);
    }
}
