/*
 * Bridges RecyclerView scroll events for ActivityFeedFragment. Scroll states become
 * AbsListView-style states for the item cache, and reaching idle asks the position tracker for the
 * next page. Each scroll reports the visible positions to the cache, and when they change it sends
 * the matching item index range to the feed adapter.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

import com.yahoo.mobile.client.android.flickr.util.ItemPosition;

final class FeedScrollListener extends RecyclerView.OnScrollListener {
    
    /**
     * Last first-visible position and visible count seen by onScrolled, used to skip repeated
     * ranges.
     */
    private int firstVisible = -1;
    private int visibleCount = -1;
    private ActivityFeedFragment fragment;
    
    FeedScrollListener(ActivityFeedFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
        
        case RecyclerView.SCROLL_STATE_DRAGGING:
        case RecyclerView.SCROLL_STATE_SETTLING:
            // Both dragging and settling count as touch scrolling for the cache. The view argument
            // is null because there is no AbsListView.
            fragment.itemCache.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            return;
            
        case RecyclerView.SCROLL_STATE_IDLE:
            fragment.itemCache.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            if (fragment.positionTracker == null) {
                return;
            }
            // Paging is triggered only once scrolling comes to rest, and only when a position
            // tracker exists.
            fragment.positionTracker.loadNextPage();
        }
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        
        if (fragment.positionTracker != null) {
            int first = fragment.positionTracker.getFirstVisiblePosition();
            int count = fragment.positionTracker.getVisibleItemCount();
            // The cache gets every scroll, changed or not, with the concatenated adapter's total
            // count.
            fragment.itemCache.onScroll(null, first, count, fragment.concatAdapter.getItemCount());
            
            // A range is reported only when first or count changed since the previous call. Both
            // start at -1, so the first valid scroll always reports.
            boolean different = firstVisible != first || visibleCount != count;
            firstVisible = first;
            visibleCount = count;
            
            // count must be above zero. The end lookup uses first + count - 1; for example first 4
            // and count 3 gives position 6.
            if (first >= 0 && count > 0 && different) {
                // map the first and last visible adapter positions to item indices
                ItemPosition startPos = fragment.requestGroup.getItem(first);
                ItemPosition endPos = fragment.requestGroup.getItem(first + count - 1);
                // Each visible adapter position is mapped to a row and column, then to an index.
                // When the row is not 1 the index is lowered by one, so findIndex 5 with row 0
                // gives 4, and a start below 0 is raised to 0.
                int startIndex = fragment.requestGroup.findIndex(startPos.row, startPos.column, 1);
                int endIndex = fragment.requestGroup.findIndex(endPos.row, endPos.column, 1);
                if (endPos.row != 1) {
                    endIndex--;
                }
                if (startPos.row != 1) {
                    startIndex--;
                }

                if (startIndex < 0) {
                    startIndex = 0;
                }
                
                if (fragment.feedAdapter != null) {
                    fragment.feedAdapter.onItemRangeChanged(startIndex, endIndex);
                }
            }
        }
    }
}
