/*
 * Scroll listener for a profile photo carousel. Near the end of a short list it asks the
 * carousel's adapter to refresh, and it reports scroll activity. Dragging records the last visible
 * position, and the settling and idle states are forwarded to the profile adapter's view state as
 * 1 and 0. When scrolling stops, it logs how many positions the scroll covered, together with the
 * list's frame-rate label.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.ui.RecyclerViewFps;

final class ProfileScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;
    /**
     * Set when a drag starts and compared with the last visible position once scrolling stops.
     */
    private int lastVisiblePosition;
    private ProfileAdapter adapter;

    ProfileScrollListener(final ProfileAdapter adapter, LinearLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int itemCount = layoutManager.getItemCount();
        int childCount = layoutManager.getChildCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // Refresh runs only when the list holds at most 25 items and 5 or fewer lie past the
        // visible ones. For example, with 20 items and 6 visible starting at position 10, 4
        // remain, so refresh runs.
        if (itemCount > 25 || itemCount - (childCount + firstVisibleItem) > 5) {
            return; // not reached to bottom.
        }
        // Assumes the scrolled list's adapter is a PhotoCarouselAdapter; any other adapter fails
        // the cast.
        PhotoCarouselAdapter photoAdapter =
                (PhotoCarouselAdapter) recyclerView.getAdapter();
        photoAdapter.refresh();
    }

    @Override
    public final void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                return;

            case RecyclerView.SCROLL_STATE_SETTLING:
                adapter.viewState.onScrollStateChanged(null, 1);
                return;

            case RecyclerView.SCROLL_STATE_IDLE:
                adapter.viewState.onScrollStateChanged(null, 0);
                int currentPosition = layoutManager.findLastVisibleItemPosition();
                // Counts both end positions in either direction. For example, last visible 3 at
                // drag start and 7 at rest gives 5.
                int distance = currentPosition > lastVisiblePosition
                        ? currentPosition - lastVisiblePosition + 1
                        : lastVisiblePosition - currentPosition + 1;
                // The cast requires the list to be a RecyclerViewFps, which supplies the
                // frame-rate label.
                RecyclerViewFps ll = (RecyclerViewFps) recyclerView;
                if (distance > 0) {
                    AnalyticsTracker.logProfileCarouselScroll(
                            TelemetryScreen.PROFILE_CAROUSEL_SCROLL, distance, ll.getFpsLabel(),
                            lastVisiblePosition, currentPosition);
                }
                break;
            default:
        }
    }
}
