/*
 * Keeps the scrubber, the date header and the select button in step with scrolling of the camera
 * roll grid. When scrolling stops with a date header at the top, it nudges the grid so the header
 * is either fully shown or fully hidden. Each scroll event maps the first and last completely
 * visible items to sections, uses them to set the scrubber, and posts a section load only when
 * that section range changes.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class CameraRollScrollListener extends RecyclerView.OnScrollListener {

    final CameraRollFragment fragment;
    /**
     * The last section range seen starts at -1, so the first scroll event posts a load unless both
     * ends also map to -1.
     */
    private int lastFirstVisible = -1;
    private int lastLastVisible = -1;

    CameraRollScrollListener(CameraRollFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
        case RecyclerView.SCROLL_STATE_IDLE:
            fragment.updateScrubberVisibility();
            if (fragment.isDateHeaderAtTop()) {
                // The top of the first child is zero or negative and gives how far the header has
                // scrolled out of view.
                View itemView = fragment.layoutManager.getChildAt(0);
                int dy = itemView.getTop();
                // Snaps a half-shown header. With a header height of 40, a top of -10 scrolls by
                // -10 to show the header whole, a top of -25 scrolls by 15 to hide it, and a top
                // at or past -40 scrolls by 0.
                if (dy <= -(fragment.dateHeaderHeight / 2)) {
                    if (dy > -fragment.dateHeaderHeight) {
                        dy += fragment.dateHeaderHeight;
                    } else {
                        dy = 0;
                    }
                }
                recyclerView.smoothScrollBy(0, dy);
            }
            break;
        case RecyclerView.SCROLL_STATE_DRAGGING:
        case RecyclerView.SCROLL_STATE_SETTLING:
            fragment.updateScrubberVisibility();
            break;
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        CameraRollFragment.updateSelectButtonPosition(fragment);

        fragment.scrollHelper.updateHeader();

        // Item positions are turned into section indexes, so the scrubber and loads work per
        // section rather than per photo.
        int firstVisibleGridPosition = fragment.adapter.getSectionForPosition(fragment.layoutManager.findFirstCompletelyVisibleItemPosition());
        int lastVisibleGridPosition = fragment.adapter.getSectionForPosition(fragment.layoutManager.findLastCompletelyVisibleItemPosition());
        // Progress is 0 when the first section index is 0 or below. It is 1 when the last section
        // is completely on screen. Otherwise it is the first section's fraction of the count, so
        // section 5 of 20 gives 0.25.
        if (firstVisibleGridPosition <= 0) {
            fragment.scrubberView.setProgress(0.0f);
        } else if (lastVisibleGridPosition == fragment.adapter.getSectionCount() - 1) {
            fragment.scrubberView.setProgress(1.0f);
        } else {
            fragment.scrubberView.setProgress((float) firstVisibleGridPosition / fragment.adapter.getSectionCount());
        }

        if (fragment.scrollHelper != null) {
            fragment.scrollHelper.markDirty(true);
        }
        // Only a change in the section range posts a load, so scrolling within the same sections
        // does not queue repeated loads. Posting defers the load until this callback returns.
        if (lastFirstVisible != firstVisibleGridPosition || lastLastVisible != lastVisibleGridPosition) {
            lastFirstVisible = firstVisibleGridPosition;
            lastLastVisible = lastVisibleGridPosition;
            fragment.recyclerView.post(new ScrollPostTask(this));
        }
    }
}
