/*
 * Drives the header, the scroll tracker and paging from the scroll events of the profile activity
 * feed's RecyclerView. State changes become the list-view scroll states that the tracker expects.
 * Each scroll step first moves the header, then reports the visible range to the tracker and to
 * the card feed controller. The fragment's span lookup, when present, supplies both that range and
 * the load-more trigger.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

final class ProfileActivityScrollHandler
        extends RecyclerView.OnScrollListener {
    private ProfileActivityFragment activityFragment;

    ProfileActivityScrollHandler(ProfileActivityFragment activityFragment) {
        this.activityFragment = activityFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        super.onScrollStateChanged(view, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Handle pending scroll.
                view.smoothScrollBy(
                        0, ProfileActivityFragment.getHeaderOffset(activityFragment));
                // The tracker takes AbsListView states, so idle is mapped to SCROLL_STATE_IDLE and
                // a null view is passed. This happens after the header-offset scroll is started.
                activityFragment.scrollTracker.onScrollStateChanged(null,
                        AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                // Handle load more.
                if (activityFragment.spanLookup != null) {
                    activityFragment.spanLookup.loadNextPage();
                }
                break;
            // Dragging and settling both count as touch scrolling for the tracker.
            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING:
                activityFragment.scrollTracker.onScrollStateChanged(null,
                        AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Pass scroll info to the fragment.
        ProfileActivityFragment.translateHeader(activityFragment,
                activityFragment.layoutManager.getChildAt(0), activityFragment.toggleHeight);
        // Handle tracker.
        if (activityFragment.spanLookup != null) {
            // First visible index, visible count and total item count give the tracker the same
            // three numbers a list view would report.
            int firstIndex = activityFragment.spanLookup.getFirstVisiblePosition();
            int visibleCount = activityFragment.spanLookup.getVisibleItemCount();
            activityFragment.scrollTracker.onScroll(null,
                    firstIndex, visibleCount, activityFragment.cardAdapter.getItemCount());
            // The card feed controller gets the same range, but only when one is attached.
            if (activityFragment.cardFeedController != null) {
                activityFragment.cardFeedController.onItemRangeChanged(firstIndex, visibleCount);
            }
        }
    }
}
