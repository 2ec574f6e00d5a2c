package com.yahoo.mobile.client.android.flickr.ui;

import android.widget.AbsListView;

/**
 * The scroll listener an {@link OverScrollableGridViewFps} keeps for itself: it tells the frame
 * meter whether the grid scrolls, then passes the events on to the listener set on the grid.
 */
final class OverScrollGridFpsScrollListener implements AbsListView.OnScrollListener {
    private final OverScrollableGridViewFps grid;

    OverScrollGridFpsScrollListener(OverScrollableGridViewFps grid) {
        this.grid = grid;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        grid.fpsEnabled = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        grid.fpsMeter.recordFrame(false, grid.fpsEnabled);
        if (grid.scrollListener != null) {
            grid.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (grid.scrollListener != null) {
            grid.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
